/*
 * Supplies the grid cells for attaching complaint pictures. An item whose small URL is "0" is the
 * add slot and shows a camera icon. Other items load their thumbnail with Glide and get a delete
 * button. Tapping a thumbnail opens ImagePagerActivity with the decoded original URLs, while
 * delete and add taps are handed to AddListener. The adapter keeps the caller's list by reference,
 * so any change the listener makes appears on the next refresh.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉图片适配器
 */

public class AddPicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty initializer is replaced by the caller's list in the constructor.
     */
    private List<DisputePicModel> list = new ArrayList<>();
    private Context ctx;
    /**
     * Rebuilt from the whole list on each preview tap.
     */
    private List<String> images = new ArrayList<>();
    private AddListener addListener;

    public AddPicAdapter(Context ctx, List<DisputePicModel> list,AddListener addListener) {
        this.ctx = ctx;
        this.list=list;
        this.inflater = LayoutInflater.from(ctx);
        this.addListener = addListener;
    }


    @Override
    public int getCount() {
        return list.size();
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
        // A new cell is inflated on every call and convertView is ignored, so no state carries
        // over between positions.
        View view = inflater.inflate(R.layout.wait_order_gridview_item, null);
        ImageView imv = (ImageView) view.findViewById(R.id.iv_waitOrder);
        ImageView imv_del = (ImageView) view.findViewById(R.id.imv_delete);
        // An empty or null small URL matches neither branch, leaving the layout's default image
        // and delete-button visibility.
        if (!TextUtils.isEmpty(list.get(position).getSmallImgUrl()) && !list.get(position).getSmallImgUrl().equals("0")) {
            imv_del.setVisibility(View.VISIBLE);
            Glide.with(ctx)
                    .load(list.get(position).getSmallImgUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL))                            .into(imv);
        } else if ("0".equals(list.get(position).getSmallImgUrl())) {
            imv.setImageResource(R.mipmap.icon_camera1);
            imv_del.setVisibility(View.GONE);
        }

        imv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured, so each cell deletes its own index.
                addListener.delete(position);
            }
        });
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getSmallImgUrl().equals("0")) {
                    addListener.addPic();//最后一个 +号
                } else {
                    getImages(list);
                    // The index refers to the full list, but images skips items without an origin
                    // URL. With [a, b, "0"], tapping b gives index 1 and images[1] is b.
                    clickImage(position);
                }
            }
        });


        return view;

    }


    /**
     * 图片预览
     *
     * @param position
     */
    private void clickImage(int position) {
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        intent.putExtra("image_urls", images.toArray(new String[images.size()]));// 所有大图链接集合传到下个界面
        intent.putExtra("image_index", position);// 这个position是小图的position
        intent.putExtra("image_save", false);
        // Needed because ctx may not be an Activity, and starting an activity from another context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Percent-decodes each origin URL, so "%2F" becomes "/", and skips empty and "0" entries. The
     * catch is formal, because UTF-8 is always supported. It returns the shared images list, not a
     * copy.
     */
    public List<String> getImages(List<DisputePicModel> imageBeens) {
        images.clear();
        for (int i = 0; i < imageBeens.size(); i++) {
            try {
                if (!TextUtils.isEmpty(imageBeens.get(i).getOriginImgUrl()) && !"0".equals(imageBeens.get(i).getOriginImgUrl())) {
                    images.add(URLDecoder.decode(imageBeens.get(i).getOriginImgUrl(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return images;
    }

      /**
       * Implemented by the screen that owns the list; addPic fires only from the "0" slot.
       */
      public  interface AddListener{
        void delete(int position);
        void addPic();
    }
}
