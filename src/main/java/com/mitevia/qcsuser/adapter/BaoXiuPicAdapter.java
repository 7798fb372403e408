/*
 * Fills a BaseAdapter list of uploaded media items from AliYunResultModel entries. Each row has a
 * thumbnail, a play overlay shown only for videos, and an edit overlay with a select mark. Tapping
 * the thumbnail opens ImagePagerActivity with the item's original image. Tapping the play overlay
 * opens PictureVideoPlayActivity. Tapping the edit overlay flips the item's select flag in the
 * model and updates the mark at once. Because selection lives in the model objects, the owner
 * reads it back from the same list.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.mitevia.qcsuser.utils.GlideUtils;
import com.luck.picture.lib.PictureVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class BaoXiuPicAdapter extends BaseAdapter {
    private List<AliYunResultModel> list;
    private Context context;
    /**
     * A reused buffer of URLs for the pager; each thumbnail tap clears and refills it, so it holds
     * at most one URL.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Caches the row's views, found once per inflated row and stored as that row's tag.
     */
    class ViewHolder {
        public ImageView iv_pic;
        public RelativeLayout layout_bianji_pic;
        public RelativeLayout layout_video_pic;
        public ImageView iv_select;
    }
    public BaoXiuPicAdapter(List<AliYunResultModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the cached holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bzwx_pic,parent,false);
            viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
            viewHolder.layout_bianji_pic = convertView.findViewById(R.id.layout_bianji_pic);
            viewHolder.layout_video_pic = convertView.findViewById(R.id.layout_video_pic);
            viewHolder.iv_select = convertView.findViewById(R.id.iv_pic_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When there is no small URL the image is cleared, so a reused row does not keep showing
        // the picture of its previous item.
        if (!TextUtils.isEmpty(list.get(position).getData().getSmallPicUrl())) {
            GlideUtils.loadPic(context, list.get(position).getData().getSmallPicUrl(), viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }

        // Each visibility and icon is set in both branches because a recycled row still carries
        // the state of whatever item it showed before.
        if (list.get(position).isEdit()) {
            viewHolder.layout_bianji_pic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout_bianji_pic.setVisibility(View.GONE);
        }
        if (list.get(position).isSelect()) {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_bzwx_select);
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_unselect);
        }
        if ("video".equals(list.get(position).getData().getFileType())) {
            viewHolder.layout_video_pic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout_video_pic.setVisibility(View.GONE);
        }
        // Listeners are set again on every getView call so they refer to the current position, not
        // the one the recycled row held before.
        viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.clear();
                // Only a non-video item with an original URL adds a URL; otherwise images is empty
                // when clickImage runs.
                if (!"video".equals(list.get(position).getData().getFileType()) && !TextUtils.isEmpty(list.get(position).getData().getOriginFileUrl())) {
                    images.add(list.get(position).getData().getOriginFileUrl());
                }
                clickImage(position);
            }
        });
        viewHolder.layout_video_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty original URL makes the tap do nothing.
                if (!TextUtils.isEmpty(list.get(position).getData().getOriginFileUrl())) {
                    Intent in = new Intent(context, PictureVideoPlayActivity.class);
                    in.putExtra("video_path", list.get(position).getData().getOriginFileUrl());
                    context.startActivity(in);
                }
            }
        });

        // The flag and the icon are changed directly without notifyDataSetChanged, so only this
        // row is touched and the list keeps the new state for later binds.
        viewHolder.layout_bianji_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isSelect()) {
                    list.get(position).setSelect(false);
                    viewHolder.iv_select.setImageResource(R.mipmap.icon_unselect);
                } else {
                    list.get(position).setSelect(true);
                    viewHolder.iv_select.setImageResource(R.mipmap.icon_bzwx_select);
                }
            }
        });
        return convertView;
    }

    /**
     * The pager receives the URLs collected in images and starts at their first entry.
     * image_save=false hides its save action.
     */
    private void clickImage(int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", images.toArray(new String[images.size()]));
        intent.putExtra("image_index", 0);
        intent.putExtra("image_save", false);//不走保存按钮
        context.startActivity(intent);
    }
}
