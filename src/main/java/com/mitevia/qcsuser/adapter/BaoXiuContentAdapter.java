/*
 * BaseQuickAdapter that renders each repair-content group as a card with a Glide thumbnail or a
 * no-picture label, up to four attribute lines and a delete icon. convert fills the card, and
 * setData formats one attribute by position, choosing bold or normal weight and dark or grey
 * colour from its flags. Taps on the delete icon and on the content area report the group's id to
 * the DeleteContentListener passed in. That listener must be non-null because it is called without
 * a check.
 */
package com.mitevia.qcsuser.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.BaoXiuContentModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//报修内容列表
public class BaoXiuContentAdapter extends BaseQuickAdapter<BaoXiuContentModel.ContentBean.AttrGroupListBean, BaseViewHolder> {

    private DeleteContentListener deleteContentListener;
    public BaoXiuContentAdapter( int layoutResId, List<BaoXiuContentModel.ContentBean.AttrGroupListBean> data,DeleteContentListener deleteContentListener) {
        super(layoutResId, data);
        this.deleteContentListener=deleteContentListener;
    }
    @Override
    protected void convert(BaseViewHolder helper, BaoXiuContentModel.ContentBean.AttrGroupListBean item) {
        // With a picture URL, the thumbnail block replaces the no-picture label; the count label
        // is written only when its info is non-empty.
        if(!TextUtils.isEmpty(item.getShowPicUrl())) {
            helper.setVisible(R.id.tv_no_pic,false);
            helper.setVisible(R.id.layout_baoxiu_pic,true);
            // Glide uses the application context here, so loads are not tied to an activity
            // lifecycle, and DiskCacheStrategy.ALL caches both the source and the transformed
            // image on disk.
            Glide.with(AppContext.getInstance().getApplicationContext()).load(item.getShowPicUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView)helper.getView(R.id.iv_baoxiu_pic));
            if(!TextUtils.isEmpty(item.getPicFlagInfo())) {
                helper.setText(R.id.tv_pic_num,item.getPicFlagInfo());
            }
        }else {
            helper.setVisible(R.id.tv_no_pic,true);
            helper.setVisible(R.id.layout_baoxiu_pic,false);
        }
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContentListener.delete(item.getGroupId());
            }
        });

        // Attribute positions 0 to 3 map in order to tv_type, tv_setup_model, tv_baoxiu_xianxiang
        // and tv_shigong_yaoqiu; for example, a two-entry list fills only tv_type and
        // tv_setup_model.
        if (item.getOrderAttrVos() != null) {
            if (item.getOrderAttrVos().size() > 0 && item.getOrderAttrVos().get(0) != null) {
                setData(helper.getView(R.id.tv_type), item, 0);
            }
            if (item.getOrderAttrVos().size() > 1 && item.getOrderAttrVos().get(1) != null) {
                setData(helper.getView(R.id.tv_setup_model), item, 1);
            }
            if (item.getOrderAttrVos().size() > 2 && item.getOrderAttrVos().get(2) != null) {
                setData(helper.getView(R.id.tv_baoxiu_xianxiang), item, 2);
            }
          if (item.getOrderAttrVos().size() > 3 && item.getOrderAttrVos().get(3) != null) {
                setData(helper.getView(R.id.tv_shigong_yaoqiu), item, 3);
            }
        }
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContentListener.delete(item.getGroupId());
            }
        });
        // Tapping the content area asks the listener to open the group by its id.
        helper.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContentListener.toDetail(item.getGroupId());
            }
        });
    }

    /**
     * Writes "key:value" only when both parts are non-empty; for example, key A and value B give
     * "A:B". Otherwise the view is cleared.
     */
    private void setData(TextView view, BaoXiuContentModel.ContentBean.AttrGroupListBean item, int point) {
        if(item.getOrderAttrVos().get(point)!=null) {
            if(!TextUtils.isEmpty(item.getOrderAttrVos().get(point).getKey())&&!TextUtils.isEmpty(item.getOrderAttrVos().get(point).getValue())) {
                view.setText(item.getOrderAttrVos().get(point).getKey()+":"+item.getOrderAttrVos().get(point).getValue());
            }else {
                view.setText("");
            }

            //1.加粗，0不加粗
            if("1".equals(item.getOrderAttrVos().get(point).getThickening())) {
                setTextBoldFont(view);
            }else {
                setTextFont(view);
            }
            //0.黑色，其他--灰色
            if("0".equals(item.getOrderAttrVos().get(point).getAsh())) {
                // Both colours are opaque ARGB values: 0xff333333 for ash flag "0", and 0xff898989
                // for any other value.
                view.setTextColor(0xff333333);
            }else {
                view.setTextColor(0xff898989);
            }
        }

    }

    public void setTextFont(TextView view) {
        // setFlags(0) wipes every paint flag, including a bold flag left by a reused row, so
        // anti-aliasing must be turned on again afterwards.
        view.getPaint().setFlags(0);
        view.getPaint().setAntiAlias(true);
    }
    public void setTextBoldFont(TextView view) {
        // setFlags replaces all flags with fake bold alone, which is why anti-aliasing is set
        // again.
        view.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        view.getPaint().setAntiAlias(true);
    }

    public interface DeleteContentListener{
        void delete(String groupId);
        void toDetail(String groupId);

    }
}
