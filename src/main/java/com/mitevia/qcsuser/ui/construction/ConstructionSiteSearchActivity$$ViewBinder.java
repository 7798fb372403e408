/*
 * Binds the views of the construction site search screen to the activity's fields and wires click
 * handling. Each view is looked up by resource id as a required view and cast to the field's
 * declared type. Some views also get a debouncing click listener that forwards every click to the
 * activity's single onClick(View), which switches on the view id. unbind reverses the field
 * assignments by nulling every reference that bind set. bind must run after the content view
 * exists, because every lookup is required and ButterKnife fails the whole bind when one is
 * absent.
 */
package com.mitevia.qcsuser.ui.construction;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.view.CustomRecyclerView;

/**
 * The generic bound lets bind write the package-private fields of ConstructionSiteSearchActivity
 * or a subclass directly, without reflection.
 */
public class ConstructionSiteSearchActivity$$ViewBinder<T extends com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from ButterKnife.bind(this) in the activity's onCreate, with the activity as both
   * target and source. The views are processed in a fixed order, and each lookup either returns a
   * view or throws.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
   View view;
    // The description string only appears in the error that a failed lookup reports. It names both
    // the field and the onClick method so that message points at the binding that broke.
    view = finder.findRequiredView(source, R.id.tv_add_address, "field 'tv_add_address' and method 'onClick'");
      target.tv_add_address = (TextView) finder.castView(view, R.id.tv_add_address, "field 'tv_add_address'");
      // DebouncingOnClickListener drops rapid repeated taps, so one tap reaches target.onClick
      // once. The same activity method receives clicks from all the wired views and tells them
      // apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
      target.back = (Button) finder.castView(view, R.id.back, "field 'back'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
      target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
      target.ivDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // lay_search is only assigned to a field; it gets no click listener here.
    view = finder.findRequiredView(source, R.id.lay_search, "field 'laySearch'");
      target.laySearch = (LinearLayout) finder.castView(view, R.id.lay_search, "field 'laySearch'");
    view = finder.findRequiredView(source, R.id.to_title_right, "field 'toTitleRight' and method 'onClick'");
      target.toTitleRight = (TextView) finder.castView(view, R.id.to_title_right, "field 'toTitleRight'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_title, "field 'relTitle'");
      target.relTitle = (RelativeLayout) finder.castView(view, R.id.rel_title, "field 'relTitle'");
    // The map view is only stored here. Its lifecycle calls (onCreate, onResume, onPause,
    // onDestroy) are forwarded by the activity itself.
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
      target.mapView = (MapView) finder.castView(view, R.id.map, "field 'mapView'");
    // The message_recl id is bound to the recruitmentRecl field as named; the activity uses it for
    // the nearby-place list.
    view = finder.findRequiredView(source, R.id.message_recl, "field 'recruitmentRecl'");
      target.recruitmentRecl = (CustomRecyclerView) finder.castView(view, R.id.message_recl, "field 'recruitmentRecl'");
    view = finder.findRequiredView(source, R.id.lay_empty, "field 'layEmpty'");
      target.layEmpty = (LinearLayout) finder.castView(view, R.id.lay_empty, "field 'layEmpty'");
    view = finder.findRequiredView(source, R.id.lay_list, "field 'layList'");
      target.layList = (LinearLayout) finder.castView(view, R.id.lay_list, "field 'layList'");
    view = finder.findRequiredView(source, R.id.tv_address_xuan, "field 'tvAddressXuan'");
      target.tvAddressXuan = (TextView) finder.castView(view, R.id.tv_address_xuan, "field 'tvAddressXuan'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'etAddress'");
      target.etAddress = (EditText) finder.castView(view, R.id.et_address, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.tv_cer, "field 'tvCer' and method 'onClick'");
      target.tvCer = (TextView) finder.castView(view, R.id.tv_cer, "field 'tvCer'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fujin, "field 'tvFujin' and method 'onClick'");
      target.tvFujin = (TextView) finder.castView(view, R.id.tv_fujin, "field 'tvFujin'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lay_queren, "field 'layQueren'");
      target.layQueren = (LinearLayout) finder.castView(view, R.id.lay_queren, "field 'layQueren'");
    view = finder.findRequiredView(source, R.id.et_site, "field 'etSite'");
      target.etSite = (AutoCompleteTextView) finder.castView(view, R.id.et_site, "field 'etSite'");
    view = finder.findRequiredView(source, R.id.search_recl, "field 'searchRecl'");
      target.searchRecl = (CustomRecyclerView) finder.castView(view, R.id.search_recl, "field 'searchRecl'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
      target.tvAddress = (TextView) finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.iv_address, "field 'ivAddress'");
      target.ivAddress = (ImageView) finder.castView(view, R.id.iv_address, "field 'ivAddress'");
    view = finder.findRequiredView(source, R.id.lay_xuan_address, "field 'layXuanAddress' and method 'onClick'");
      target.layXuanAddress = (LinearLayout) finder.castView(view, R.id.lay_xuan_address, "field 'layXuanAddress'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lay_view, "field 'layView'");
      target.layView = (LinearLayout) finder.castView(view, R.id.lay_view, "field 'layView'");
  }

  /**
   * Only clears field references. Listeners stay attached to the views, and the map is not
   * destroyed here, since the activity's onDestroy calls mapView.onDestroy itself.
   */
  @Override
  public void unbind(T target) {
      target.tv_add_address = null;
      target.back = null;
      target.ivSearch = null;
      target.ivDelete = null;
      target.laySearch = null;
      target.toTitleRight = null;
      target.relTitle = null;
      target.mapView = null;
      target.recruitmentRecl = null;
      target.layEmpty = null;
      target.layList = null;
      target.tvAddressXuan = null;
      target.etAddress = null;
      target.tvCer = null;
      target.tvFujin = null;
      target.layQueren = null;
      target.etSite = null;
      target.searchRecl = null;
      target.tvAddress = null;
      target.ivAddress = null;
      target.layXuanAddress = null;
      target.layView = null;
  }
}
