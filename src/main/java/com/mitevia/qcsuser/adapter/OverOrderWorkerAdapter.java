/*
 * Binds each worker who responded to an order to one list row. The row shows the name, the rating
 * followed by "分", the order count followed by "单", the deposit text and an avatar loaded through
 * Glide with rounded corners. The isButton flag chooses between a reason block and an action
 * block. In the action block, btnVal sets the button text, isQuoteBtnEnable sets its color, and
 * desc together with both flags decides whether the tel layout appears. Taps on the card link, the
 * select button and the call button are handed to the owning screen through child click listeners.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.OverOrderWorker;
import com.mitevia.qcsuser.utils.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OverOrderWorkerAdapter extends BaseQuickAdapter<OverOrderWorker.CwqiListBean, BaseViewHolder> {
     /**
      * convert compares this against 300. At or above that value, the tel layout stays hidden even
      * in the cancel-enabled case, which is the branch the inline comment marks as tablet.
      */
     int desc; //屏幕大小判断
     Context context;
     Resources resources;
    /**
     * isQuoteBtnEnable arrives as a string, and only the exact text "true" counts as enabled.
     */
    String  trueText = "true";
    public OverOrderWorkerAdapter(int layoutResId, List data, int desc, Context context){
        super(layoutResId,data);
        this.desc = desc;
        this.context = context;
        resources = context.getResources();
    }
    @Override
    protected void convert(BaseViewHolder helper, OverOrderWorker.CwqiListBean o) {
        helper.setText(R.id.tv_item_name,o.getWorkerName());
        helper.setText(R.id.tv_pingfeng,o.getPositiveRating()+"分");
        helper.setText(R.id.tv_jiedanliang,o.getOrderQuantity()+"单");
        // The else branch writes an empty string so a recycled row does not keep the previous
        // worker's deposit text.
        if(!TextUtils.isEmpty(o.getDepoInfo())){
            helper.setText(R.id.tv_shifu_jiaonayanjin,o.getDepoInfo());
        }else {
            helper.setText(R.id.tv_shifu_jiaonayanjin,"");
        }
        CircleImageView imageView = helper.getView(R.id.image_toxian);
        // Both isButton branches below set layout_button_tel visibility again, so the value on
        // screen is the one chosen there.
        if(desc>=300){
           helper.setVisible(R.id.layout_button_tel,false);
        }

        //修改图片相关设置
       if(!TextUtils.isEmpty(o.getIcon())){
           RequestBuilder<Drawable> builder = Glide.with(context)
                .load(o.getIcon());
           RequestOptions options = new RequestOptions()
                   .error(R.mipmap.bga_pp_ic_holder_light);
           builder.apply(options)
                   .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8,0, RoundedCornersTransformation.CornerType.ALL)))
                   .into(imageView);
       }else {
           // With no icon URL, clearing the view cancels any pending load so a recycled row does
           // not show another worker's avatar.
           Glide.with(context).clear(imageView);
       }
        // isButton equal to "1" replaces the button block with the reason block. The reason text
        // is written only when it is non-empty.
        if(!TextUtils.isEmpty(o.getIsButton())&&o.getIsButton().equals("1")){
            //不显示按钮
            helper.setVisible(R.id.layout_button_tel,false);
            helper.setVisible(R.id.layout_reason,true);
            if(!TextUtils.isEmpty(o.getReason())){
                helper.setText(R.id.tv_reason,o.getReason());
            }
        }else {
            //显示按钮
            helper.setVisible(R.id.layout_button_tel,true);
            helper.setVisible(R.id.layout_reason,false);
            //根据btnVal判断 0：选中 1:取消选中
            if(o.getBtnVal().equals("0")){
                //选中
                helper.setText(R.id.button_quxiao_baojian,"选中师傅");
                // For btnVal "0", enabled and disabled differ only in the background color; the
                // tel layout is hidden either way.
                if(o.getIsQuoteBtnEnable().equals(trueText)){
                    //可选中
                    helper.setBackgroundColor(R.id.button_quxiao_baojian,  Color.parseColor("#FFCE00"));
                    helper.setVisible(R.id.layout_tel,false);
                }else{
                    //不能选中
                    helper.setBackgroundColor(R.id.button_quxiao_baojian,Color.parseColor("#BBBBBB"));
                    helper.setVisible(R.id.layout_tel,false);
                }
            }else if(o.getBtnVal().equals("1")){
                //取消
                helper.setText(R.id.button_quxiao_baojian,"取消选中");
                if(o.getIsQuoteBtnEnable().equals(trueText)){
                    //可以取消
                    helper.setBackgroundColor(R.id.button_quxiao_baojian,Color.parseColor("#FFCE00"));
                    // The tel layout shows only when btnVal is "1", the button is enabled and desc
                    // is below 300. For example, desc 280 shows it and desc 320 hides it.
                    if(desc>=300){
                        //平板
                        helper.setVisible(R.id.layout_tel,false);
                    }else {
                        //非平板
                        helper.setVisible(R.id.layout_tel, true);
                    }
                }else {
                    //不可以取消
                    helper.setBackgroundColor(R.id.button_quxiao_baojian,Color.parseColor("#BBBBBB"));
                    helper.setVisible(R.id.layout_tel, false);
                }
            }
        }
        // These ids reach the adapter's item child click listener, so the owning screen reacts by
        // view id and position.
        helper.addOnClickListener(R.id.tv_chaikan_mingpian)
                .addOnClickListener(R.id.button_quxiao_baojian)
                .addOnClickListener(R.id.button_tel);
    }


}
