/*
 * Shows an order's pictures as titled sections in a four-column staggered grid, fetched from one
 * of two endpoints depending on whether a groupId extra is present. onCreate sets up the fade
 * animations, the key listener and the adapter, then calls onRefresh, which goes through
 * whichFunc(1) to getPicData. getPicData posts the order id and hands the parsed payload to
 * setData for repair pictures or to setupView for acceptance pictures. Both builders refill the
 * parallel fields typeStrList and list, which the item-click handler later reads to build the URL
 * array passed to ImagePagerActivity. Video items open in an outside player, and a PhotoView
 * overlay path loads a single image with Glide and fades its frame in and out.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderDetailsSectionPicAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.OrderDetailPicModel;
import com.mitevia.qcsuser.model.OrderDetailsPicSection;
import com.mitevia.qcsuser.model.OrderPicListModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.Info;
import com.mitevia.qcsuser.view.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：订单详情页的图片Activity
 */
@ContentView(R.layout.activity_order_detail_pic)
public class OrderDetailPicActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The injected views below are used by initAdapter and the overlay code right after
     * super.onCreate, so they must already be set by then.
     */
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Frame that hosts the full-screen PhotoView overlay; onClickNinePhotoItem, phoneClick and the
     * end of the out animation switch its visibility.
     */
    @ViewInject(R.id.photoviewFrame)
    private FrameLayout fragment;
    /**
     * Spinner shown while Glide loads an overlay image; requestListener hides it on success or
     * failure, and so does closing the overlay.
     */
    @ViewInject(R.id.loading_image)
    private View loading_image;
    OrderDetailsSectionPicAdapter mAdapter;
    private String orderId;
    private String groupId;

    /**
     * Endpoint path chosen in onCreate; getPicData appends it to the base host.
     */
    private String url;

    /**
     * Overlay image currently open, or null when none is open; phoneClick uses null to tear the
     * frame down directly instead of animating.
     */
    PhotoView photoview;
    /**
     * Geometry of the tapped thumbnail, captured in onClickNinePhotoItem so that phoneClick can
     * animate the overlay back into it.
     */
    Info mInfo;
    /**
     * Fade-in and fade-out for the overlay frame; initPhotoBg sets both durations to 300 ms and
     * the close listener.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhotoBg();
        // The key listener must exist before onRefresh, because the first request may need a key
        // reload whose success re-enters whichFunc.
        initHttpKey();
        initAdapter();
        // Stored here, but getPicData reads the extra from the intent again.
        orderId = getIntent().getStringExtra("orderId");
        groupId = getIntent().getStringExtra("groupId");

        // A non-empty groupId selects repair pictures, parsed as OrderPicListModel; otherwise
        // acceptance pictures, parsed as OrderDetailPicModel. onSuccess repeats the same test to
        // pick the parser.
        if (!TextUtils.isEmpty(groupId)) {
            setAppTitle("报修图片");
            url = "/orderDetails/getOrderPic.do";
        } else {
            setAppTitle("验收图片");
            url = "/orderDetails/cyAcceptanceInfo.do";
        }

        // The first load takes the same path as a pull-to-refresh.
        onRefresh();
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // Four columns; setData and setupView compute locationPoint modulo the same 4.
        rv_list.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new OrderDetailsSectionPicAdapter(R.layout.item_section_content, R.layout.hf_header_pic, new ArrayList(), this);
        mAdapter.openLoadAnimation(1);
        // Inflated against the list's parent for layout params but not attached (false); the
        // adapter owns it from here.
        View notDataView = LayoutInflater.from(OrderDetailPicActivity.this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        mAdapter.setEmptyView(notDataView);
        rv_list.setAdapter(mAdapter);

        // Hidden until the first request ends; onFinish makes it visible again.
        if (null != mAdapter.getEmptyView()) {
            mAdapter.getEmptyView().setVisibility(View.GONE);
        }

        // Only child clicks react; plain item clicks do nothing.
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object tag;
                View my;
                switch (view.getId()) {
                    case R.id.image:
                        // Cleared so that the pager receives only the tapped section's URLs.
                        images.clear();
                        my = (View) view.getParent();
                        // The parent view's tag carries the tapped ValueBean. Its section is found
                        // by matching itemsName against typeStrList, e.g. titles ["A","B"] and
                        // itemsName "B" give pos 1. With no match pos stays 0 and the first
                        // section is used.
                        tag = my.getTag();
                        if (tag != null && tag instanceof OrderDetailPicModel.PicTypeBean.ValueBean) {
                            int pos = 0;
                            for (int i = 0; i < typeStrList.size(); i++) {
                                if (((OrderDetailPicModel.PicTypeBean.ValueBean) tag).getItemsName().equals(typeStrList.get(i))) {
                                    pos = i;
                                    break;
                                }
                            }
                            // Index of the tapped item within its section, found by comparing
                            // detailUrl. The loop does not break, so the last match wins. Tapping
                            // the second of three items gives point 1.
                            int point = 0;
                            if (list.get(pos).size() > 0) {
                                // Adds one entry per item, the url for videos and detailUrl for
                                // everything else, so the array index lines up with point. An
                                // empty section leaves images empty and point 0.
                                for (int j = 0; j < list.get(pos).size(); j++) {
                                    if (list.get(pos).get(j).getAcceptanceType().equals("video")) {
                                        images.add(list.get(pos).get(j).getUrl());
                                    } else {
                                        images.add(list.get(pos).get(j).getDetailUrl());
                                    }
                                    if (((OrderDetailPicModel.PicTypeBean.ValueBean) tag).getDetailUrl().equals(list.get(pos).get(j).getDetailUrl())) {
                                        point = j;
                                    }
                                }
                            }
                            clickImage(point);
                        }
                        break;
                    case R.id.image_video:
                        my = (View) view.getParent();
                        tag = my.getTag();
                        if (tag != null && tag instanceof OrderDetailPicModel.PicTypeBean.ValueBean) {
                            Uri uri = Uri.parse(((OrderDetailPicModel.PicTypeBean.ValueBean) tag).getDetailUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/*");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ant) {
                                String s = ant.getMessage();
                                ToastUtil.showToast("未找到可播放视频的应用");
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each opening builds a fresh match-parent PhotoView after removing any previous child, so
     * only one overlay image exists at a time. Clicking it closes it through phoneClick.
     */
    private void initPhotoview() {
        fragment.removeAllViews();
        photoview = new PhotoView(this);
        photoview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragment.addView(photoview);
        photoview.enable();
        photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneClick(v);
            }
        });
    }

    /**
     * With no overlay open the frame is hidden at once. Otherwise the image shrinks back to mInfo,
     * and when that ends the view is removed, the out fade starts (its listener hides the frame
     * and spinner), and photoview is nulled to mark the overlay closed.
     */
    private void phoneClick(View v) {
        if (photoview == null) {
            fragment.removeAllViews();
            fragment.setVisibility(View.INVISIBLE);
            loading_image.setVisibility(View.GONE);
        } else {
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview = null;
                }
            });
        }
    }

    /**
     * Opens the overlay for one URL. It fades the frame in, shows the spinner and loads with
     * placeholder, error image and disk caching of ALL. When the tapped view is an ImageView it
     * also records its geometry and animates the image out of it.
     */
    public void onClickNinePhotoItem(View clickView, String url) {
        initPhotoview();
        fragment.startAnimation(in);
        fragment.setVisibility(View.VISIBLE);
        photoview.setVisibility(View.VISIBLE);
        loading_image.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bga_pp_ic_holder_light)
                .centerCrop()
                .error(R.mipmap.bga_pp_ic_holder_light)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(OrderDetailPicActivity.this).load(url).apply(options).listener(requestListener).into(photoview);
        if (clickView != null && clickView instanceof ImageView) {
            ImageView bgaImageView = (ImageView) clickView;
            if (bgaImageView != null) {
                // An exception while reading the thumbnail geometry is swallowed; the image still
                // shows, just without the opening animation.
                try {
                    mInfo = PhotoView.getImageViewInfo(bgaImageView, url);
                    photoview.setVisibility(View.VISIBLE);
                    photoview.animaFrom(mInfo);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returning false in both callbacks lets Glide still deliver the image or error drawable to
     * the target; the listener only hides the spinner.
     */
    RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }
    };

    private void initHttpKey() {
        // On a successful key load the requested function index is run again through whichFunc;
        // userBack does nothing.
        this.keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }
// 适应token失效接口

    public void whichFunc(int dex) {
        // When a new key is needed, the refresh spinner is stopped and the key is requested with
        // dex, so that the key listener can route the result back to whichFunc(dex). Only index 1
        // maps to a request.
        if (RequesterUtil.getInstance().isNeedReloadKey(OrderDetailPicActivity.this)) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(OrderDetailPicActivity.this, dex);
        } else {
            switch (dex) {
                case 1:// getPic
                    getPicData();
                    break;
            }
        }
    }

    /**
     * Parallel lists: index i holds section i's title and its items. They are rebuilt by setData
     * or setupView and read by the image click handler.
     */
    List<String> typeStrList = new ArrayList<>();
    List<List<OrderDetailPicModel.PicTypeBean.ValueBean>> list = new ArrayList<>();

    private void getPicData() {
        HashMap<String, String> parameter = new HashMap<>();
        showLoading();
        // The order id is read from the intent again rather than from the orderId field.
        parameter.put("orderId", getIntent().getStringExtra("orderId"));
        if (!TextUtils.isEmpty(groupId)) {
            parameter.put("groupId", groupId);
        }
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil encodes the map into the body string, sent chunked. The headers are
            // added to the shared client before the post. Any exception while building or sending
            // the request is only printed.
            StringEntity entityReq = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entityReq.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // Full URL is the fixed host plus the path chosen in onCreate, sent with content type
            // text/json.
            RequesterUtil.getInstance().client.post(OrderDetailPicActivity.this, "https://api.example" + url, entityReq, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable t) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ResponseMessage message = responseObject(false, arg2, arg1, 1);
                    // On a business failure the server's message is toasted and the current rows
                    // stay as they were.
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        return;
                    }
                    if (!TextUtils.isEmpty(groupId)) {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // A null or empty-object payload clears the adapter and the parallel
                        // lists. onFinish then shows the
                        // empty view.
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                            typeStrList.clear();
                            list.clear();
                            mAdapter.setNewData(new ArrayList<>());
                        } else {
                            Log.i("devlog++++++++++", "订单报修图片--->" + sh);
                            Gson gson = new Gson();
                            // The data field is serialized back to JSON and wrapped, e.g. sh =
                            // [{...}] becomes {"data":[{...}]}, so Gson can fill the model's data
                            // field.
                            OrderPicListModel model = gson.fromJson("{\"data\":" + sh + "}", OrderPicListModel.class);
                            setData(model);
                        }

                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Same empty-payload handling as the repair branch, here for acceptance
                        // pictures.
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                            typeStrList.clear();
                            list.clear();
                            mAdapter.setNewData(new ArrayList<>());
                        } else {
                            Log.i("devlog++++++++++", "订单详情图片--->" + sh);
                            Gson gson = new Gson();
                            // The same wrapping as for repair pictures, parsed into the acceptance
                            // model instead.
                            OrderDetailPicModel baseModel = gson.fromJson("{\"data\":" + sh + "}", OrderDetailPicModel.class);
                            setupView(baseModel);
                        }
                    }


                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (null != mAdapter.getEmptyView()) {
                        mAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each group's attribute entries become ValueBeans: code, bigUrl to detailUrl, smallPic to
     * url, title to itemsName, fileType to acceptanceType. A null model empties the adapter. If
     * data is null, nothing changes. If data is empty, both lists are cleared but the adapter
     * keeps its rows.
     */
    private void setData(OrderPicListModel model) {
        if (model == null) {
            mAdapter.setNewData(new ArrayList<>());
        } else {
            if (model.getData() != null) {
                if (typeStrList.size() > 0) {
                    typeStrList.clear();
                }
                list.clear();
                List<OrderDetailsPicSection> allList = new ArrayList<>();
                if (!model.getData().isEmpty()) {
                    for (int i = 0; i < model.getData().size(); i++) {
                        List<OrderDetailPicModel.PicTypeBean.ValueBean> typeList = new ArrayList<>();
                        // Groups with no entries are skipped before their title is added, so they
                        // get no header and typeStrList stays aligned with list.
                        if (model.getData().get(i).getOrderPicAttributeVos() == null || model.getData().get(i).getOrderPicAttributeVos().size() < 1) {
                            continue;
                        }
                        for (int j = 0; j < model.getData().get(i).getOrderPicAttributeVos().size(); j++) {
                            OrderDetailPicModel.PicTypeBean.ValueBean bean = new OrderDetailPicModel.PicTypeBean.ValueBean();
                            bean.setItemsCode(model.getData().get(i).getOrderPicAttributeVos().get(j).code);
                            bean.setDetailUrl(model.getData().get(i).getOrderPicAttributeVos().get(j).getBigUrl());
                            bean.setUrl(model.getData().get(i).getOrderPicAttributeVos().get(j).getSmallPic());
                            bean.setItemsName(model.getData().get(i).getOrderPicAttributeVos().get(j).title);
                            bean.setAcceptanceType(model.getData().get(i).getOrderPicAttributeVos().get(j).getFileType());
                            typeList.add(bean);
                        }
                        list.add(typeList);
                        String str = model.getData().get(i).getTitle();
                        typeStrList.add(str);

                    }

                    if (!list.isEmpty()) {

                        for (int j = 0; j < list.size(); j++) {
                            List<OrderDetailsPicSection> picSectionList = new ArrayList<>();
                            String type = typeStrList.get(j);
                            // Each section starts with a header entry carrying its title, followed
                            // by one entry per item.
                            picSectionList.add(new OrderDetailsPicSection(true, type, true));
                            for (OrderDetailPicModel.PicTypeBean.ValueBean detailPages : list.get(j)) {
                                // Every item in a section gets the same value, the section size
                                // modulo the four grid columns: 6 items give 2, 8 give 0.
                                if (list.get(j).size() % 4 == 1) {
                                    detailPages.locationPoint = 1;
                                } else if (list.get(j).size() % 4 == 2) {
                                    detailPages.locationPoint = 2;
                                } else if (list.get(j).size() % 4 == 3) {
                                    detailPages.locationPoint = 3;
                                } else if (list.get(j).size() % 4 == 0) {
                                    detailPages.locationPoint = 0;
                                }
                                picSectionList.add(new OrderDetailsPicSection(detailPages));
                            }
                            allList.addAll(picSectionList);
                        }
                    }
                    mAdapter.setNewData(allList);
                    mAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Each data entry's value list is copied as one section, titled by its key's itemsName. An
     * empty data list ends in an empty adapter, and the header and locationPoint steps match
     * setData.
     */
    private void setupView(OrderDetailPicModel model) {
        if (model == null) {
            mAdapter.setNewData(new ArrayList<>());
        } else {
            if (typeStrList.size() > 0) {
                typeStrList.clear();
            }
            list.clear();
            List<OrderDetailsPicSection> allList = new ArrayList<>();
            if (!model.getData().isEmpty()) {
                for (int i = 0; i < model.getData().size(); i++) {
                    List<OrderDetailPicModel.PicTypeBean.ValueBean> typeList = new ArrayList<>();
                    typeList.addAll(model.getData().get(i).getValue());
                    list.add(typeList);
                    String str = model.getData().get(i).getKey().getItemsName();
                    typeStrList.add(str);

                }
            }
            if (!list.isEmpty()) {

                for (int j = 0; j < list.size(); j++) {
                    List<OrderDetailsPicSection> picSectionList = new ArrayList<>();
                    String type = typeStrList.get(j);
                    picSectionList.add(new OrderDetailsPicSection(true, type, true));
                    for (OrderDetailPicModel.PicTypeBean.ValueBean detailPages : list.get(j)) {
                        if (list.get(j).size() % 4 == 1) {
                            detailPages.locationPoint = 1;
                        } else if (list.get(j).size() % 4 == 2) {
                            detailPages.locationPoint = 2;
                        } else if (list.get(j).size() % 4 == 3) {
                            detailPages.locationPoint = 3;
                        } else if (list.get(j).size() % 4 == 0) {
                            detailPages.locationPoint = 0;
                        }
                        picSectionList.add(new OrderDetailsPicSection(detailPages));
                    }
                    allList.addAll(picSectionList);
                }
            }
            mAdapter.setNewData(allList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called first in onCreate so that the durations and the close listener are set before any
     * overlay opens. The end of the out fade finishes phoneClick's close by hiding the frame and
     * spinner.
     */
    void initPhotoBg() {
        in.setDuration(300);
        out.setDuration(300);

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.setVisibility(View.INVISIBLE);
                loading_image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * URL array for the pager, rebuilt on each image tap from one section.
     */
    private List<String> images = new ArrayList<>();

    /**
     * Starts the pager at the tapped item's index over the section's URLs, with saving turned off
     * through image_save false.
     */
    private void clickImage(int position) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", images.toArray(new String[images.size()]));
        intent.putExtra("image_index", position);
        intent.putExtra("image_save", false);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        whichFunc(1);
    }
}
