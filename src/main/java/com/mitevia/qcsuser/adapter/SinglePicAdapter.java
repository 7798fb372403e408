/*
 * Grid adapter for repair-detail pictures that shows thumbnails from the small image URL. A tap
 * opens ImagePagerActivity with every non-empty original URL and the index of the tapped picture
 * within that filtered list, with saving turned off.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.BaoXiuItembean;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SinglePicAdapter extends BaseAdapter{
    private List<BaoXiuItembean.PicBean> list;
    private Context context;
    /**
     * This list is rebuilt on every tap and passed to clickImage, so it only holds the URLs for
     * the latest launch.
     */
    private List<String> images = new ArrayList<>();
    public SinglePicAdapter(List<BaoXiuItembean.PicBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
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
        PicHolder holder;
        if (convertView == null) {
            holder = new PicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bx_detail_pic, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (PicHolder) convertView.getTag();
        }
        // The view is looked up again on every bind. The holder only gives the tag an object to
        // hold.
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        BaoXiuItembean.PicBean bean = list.get(position);
        // With no small URL nothing is loaded, and a reused view is cleared.
        if (!TextUtils.isEmpty(bean.getSmallImgUrl())) {
            Glide.with(context)
                    .load(bean.getSmallImgUrl())
                    .into(holder.iv);
        } else {
            Glide.with(context).clear(holder.iv);
        }
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.clear();
                // Entries with no original URL are skipped, so the index counts only kept URLs.
                // For originals [a, "", c, d], a tap at position 2 gives index 1, which opens on
                // c. If the tapped entry has no original URL, index stays 0 and the pager opens on
                // the first kept image.
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getOriginImgUrl())) {
                        if (i == position) {
                            index = images.size();
                        }
                        images.add(list.get(i).getOriginImgUrl());
                    }
                }
                clickImage(index);
            }
        });
        return convertView;
    }

    private void clickImage(int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // ImagePagerActivity reads the URL array, the start index and the save flag under these
        // keys.
        intent.putExtra("image_urls", images.toArray(new String[images.size()]));
        intent.putExtra("image_index", position);
        intent.putExtra("image_save", false);
        context.startActivity(intent);
    }

    private class PicHolder{
        private ImageView iv;
    }
}
