/*
 * Builds a sectioned media grid for order details: header rows carry a section title, and content
 * rows show either a photo thumbnail or a video thumbnail with its overlay. Each content row loads
 * smallPic through Glide with full disk caching, sizes its tile from the screen width and sets
 * divider lines from locationPoint. Taps on image and image_video are registered as child clicks,
 * so the host receives them through the base adapter's child-click listener. The full picture URL
 * is left as the tag on imageView.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ScreenUtils;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.model.OrderDetailsModel;
import com.mitevia.qcsuser.model.OrderDetailsSection;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderDetailsSectionAdapter extends BaseSectionQuickAdapter<OrderDetailsSection, BaseViewHolder> {

    OrderDetailsModel.AcceptanceInfo.AcceptanceBeanInOrderDetailPages video;
    ImageView image, imageVider,imageMp;
    Context context;
    String vi,isVideo;
    public OrderDetailsSectionAdapter(int layoutResId, int sectionHeadResId, List data, Context context) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrderDetailsSection item) {
        helper.setText(R.id.name, item.header);
        // hashlist decides whether the header title is shown, so a section can exist with its
        // title hidden.
        helper.setVisible(R.id.name, item.hashlist);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsSection item) {
        helper.addOnClickListener(R.id.image).addOnClickListener(R.id.image_video);
        // The section payload must be this bean type or the cast fails; the bean and views are
        // kept in fields that each bind overwrites.
        video = (OrderDetailsModel.AcceptanceInfo.AcceptanceBeanInOrderDetailPages) item.t;
        isVideo = video.isVideo;
        image = helper.getView(R.id.image);
        imageVider = helper.getView(R.id.image_video);
        imageMp = helper.getView(R.id.imageMp);
        // equals is called on isVideo, so it must be non-null; only "1" counts as a video.
        if (video.isVideo.equals("1")) {
            imageVider.setVisibility(View.VISIBLE);
            imageMp.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            vi = video.bigPic;
            Glide.with(context)
                    .load(video.smallPic)
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageMp);
        } else {
            image.setVisibility(View.VISIBLE);
            imageVider.setVisibility(View.GONE);
            imageMp.setVisibility(View.GONE);
            Glide.with(context)
                    .load(video.smallPic)
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
        }
        helper.getView(R.id.imageView).setTag(video.bigPic);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Three tiles per row: 52 dp of margins comes off the screen width before dividing, so if
        // dp2px(52) returns 156 on a 1080 px screen the height is (1080 - 156) / 3 = 308 px.
        params.height = (int) (ScreenUtils.getScreenWidth(context)-TDevice.dp2px(52))/3;
        image.setLayoutParams(params);

        // params1 is the same LayoutParams object read from image, so imageMp is given that shared
        // instance with the same height.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params1.height = (int) (ScreenUtils.getScreenWidth(context)-TDevice.dp2px(52))/3;
        imageMp.setLayoutParams(params1);


        helper.setVisible(R.id.leftLine,false);
        helper.setVisible(R.id.rightLine,false);
        // Both lines are hidden first; position 0 shows only the left line, 2 only the right, and
        // any other value shows none.
        switch (video.locationPoint){
            case 0: {
                helper.setVisible(R.id.leftLine,true);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
            case 1: {
                helper.setVisible(R.id.leftLine,false);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
            case 2: {
                helper.setVisible(R.id.leftLine,false);
                helper.setVisible(R.id.rightLine,true);
                break;
            }
            default:{
                helper.setVisible(R.id.leftLine,false);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
        }


    }



}
