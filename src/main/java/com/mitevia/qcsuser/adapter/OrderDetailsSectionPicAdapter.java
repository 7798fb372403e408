/*
 * Builds a sectioned media grid of order pictures: header rows carry a section title, and content
 * rows show a photo or video tile for one picture value bean. acceptanceType "video" selects the
 * video thumbnail and overlay, and any other type selects the photo view. Thumbnails load from
 * getUrl through Glide with full disk caching, and each tile is a quarter of the usable screen
 * width. Taps on image and image_video reach the host as child clicks, and the whole bean is left
 * as the tag on imageView.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ScreenUtils;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.model.OrderDetailPicModel;
import com.mitevia.qcsuser.model.OrderDetailsPicSection;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderDetailsSectionPicAdapter extends BaseSectionQuickAdapter<OrderDetailsPicSection, BaseViewHolder> {

    OrderDetailPicModel.PicTypeBean.ValueBean video;
    ImageView image, imageVider,imageMp;
    Context context;
    String vi,isVideo;
    public OrderDetailsSectionPicAdapter(int layoutResId, int sectionHeadResId, List data, Context context) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrderDetailsPicSection item) {
        helper.setText(R.id.name, item.header);
        // Title visibility follows hashlist.
        helper.setVisible(R.id.name, item.hashlist);

    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsPicSection item) {
        helper.addOnClickListener(R.id.image).addOnClickListener(R.id.image_video);
        video = (OrderDetailPicModel.PicTypeBean.ValueBean) item.t;
        isVideo = video.acceptanceType;
        image = helper.getView(R.id.image);
        imageVider = helper.getView(R.id.image_video);
        imageMp = helper.getView(R.id.imageMp);
        // equals is called on acceptanceType, so it must be non-null; any value other than "video"
        // is drawn as a photo.
        if (video.acceptanceType.equals("video")) {
            imageVider.setVisibility(View.VISIBLE);
            imageMp.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            // vi keeps the detail URL of the last video bound, while the thumbnail itself loads
            // from getUrl.
            vi = video.getDetailUrl();
            Glide.with(context).load(video.getUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageMp);
        } else {
            image.setVisibility(View.VISIBLE);
            imageVider.setVisibility(View.GONE);
            imageMp.setVisibility(View.GONE);
            Glide.with(context).load(video.getUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
        }
        // The whole ValueBean is the tag, so code reading it can reach both getUrl and
        // getDetailUrl.
        helper.getView(R.id.imageView).setTag(video);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Four tiles per row: if dp2px(52) returns 156 on a 1080 px screen, the height is (1080 -
        // 156) / 4 = 231 px.
        params.height = (int) (ScreenUtils.getScreenWidth(context)-TDevice.dp2px(52))/4;
        image.setLayoutParams(params);

        // Reuses image's LayoutParams object for imageMp, so both views share one instance and one
        // height.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params1.height = (int) (ScreenUtils.getScreenWidth(context)-TDevice.dp2px(52))/4;
        imageMp.setLayoutParams(params1);


        helper.setVisible(R.id.leftLine,false);
        helper.setVisible(R.id.rightLine,false);
        // Positions 0, 1 and 2 show only the left line, 3 shows both, and any other value leaves
        // both hidden after the reset above.
        switch (video.locationPoint){
            case 0: {
                helper.setVisible(R.id.leftLine,true);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
            case 1: {
                helper.setVisible(R.id.leftLine,true);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
            case 2: {
                helper.setVisible(R.id.leftLine,true);
                helper.setVisible(R.id.rightLine,false);
                break;
            }
            case 3: {
                helper.setVisible(R.id.leftLine,true);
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
