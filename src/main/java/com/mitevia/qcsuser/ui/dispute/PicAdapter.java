/*
 * Adapts a list of DisputePicModel to a grid. Each cell loads its thumbnail with Glide into the
 * wait-order item layout with the delete icon hidden, and a tap collects the full-size URLs of the
 * whole list and opens ImagePagerActivity at that cell's index. The list is kept by reference, so
 * changes to it show after the adapter is notified.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;

import java.util.List;

/**
 * Read-only grid of dispute pictures. Tapping a thumbnail opens the full-size pictures of the
 * list at that position.
 */
public class PicAdapter extends BaseAdapter {

    private final Context ctx;
    private final List<DisputePicModel> list;

    public PicAdapter(Context ctx, List<DisputePicModel> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no items and getItem and getView are
        // never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; otherwise the recycled one is
            // rebound.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.wait_order_gridview_item, parent, false);
        }
        ImageView imv = (ImageView) convertView.findViewById(R.id.iv_waitOrder);
        // The item layout has a delete icon, hidden here because this grid does not remove
        // pictures.
        convertView.findViewById(R.id.imv_delete).setVisibility(View.GONE);
        // Shows a placeholder until the thumbnail arrives and caches both the downloaded and the
        // decoded image on disk.
        Glide.with(ctx)
                .load(list.get(position).getSmallImgUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imv);
        // A new listener on each bind captures this cell's position, so a recycled view opens the
        // right picture.
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from the current list; for example, tapping the third of five
                // cells opens a pager of five full-size URLs at index 2.
                String[] urls = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    urls[i] = list.get(i).getOriginImgUrl();
                }
                Intent intent = new Intent(ctx, ImagePagerActivity.class);
                intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
                intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                // NEW_TASK lets the start work when ctx is not an Activity, such as an application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }
}
