/*
 * Binds order attachments to grid cells. Images and videos load a thumbnail from smallFileUrl
 * through Glide, and videos also show the play overlay. Files get a fixed icon chosen by the
 * extension of originFileUrl. The attachment object is stored as the tag on iconView, and every
 * cell is resized to a square whose side is the screen width minus 130 dp as TDevice reports them.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.orderDetail.OrderDetailModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PageAdapter extends BaseQuickAdapter<OrderDetailModel.DataBean.OrderImg, BaseViewHolder> {
    Context context;
    public PageAdapter(int laout, List data,Context context) {
        super(laout,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderDetailModel.DataBean.OrderImg file) {
        // Taps on icon go to the owner's item child click listener, which can read the attachment
        // back from the iconView tag.
        baseViewHolder.addOnClickListener(R.id.icon);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.icon);
        ImageView icon_video = (ImageView) baseViewHolder.getView(R.id.icon_video);
        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_name);
        if (!TextUtils.isEmpty(file.fileName)) {
            // The name is wrapped in parentheses, so "report.pdf" displays as "(report.pdf)".
            tvName.setText("("+file.fileName+")");
        }
        baseViewHolder.getView(R.id.iconView).setTag(file);
        View iconView = baseViewHolder.getView(R.id.iconView);
        // A null item or an empty type skips all thumbnail and overlay changes, but the cell is
        // still resized below.
        if (file != null && !TextUtils.isEmpty(file.fileType)) {
            if ("image".equals(file.fileType)) {
                icon_video.setVisibility(View.GONE);
                Glide.with(context)
                        .load(file.smallFileUrl)
                        .apply(new RequestOptions()
                                .error(R.mipmap.bga_pp_ic_holder_light))
                        .into(imageView);
            } else if ("video".equals(file.fileType)) {
                icon_video.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(file.smallFileUrl)
                        .apply(new RequestOptions()
                                .error(R.mipmap.bga_pp_ic_holder_light))
                        .into(imageView);
            } else if ("file".equals(file.fileType)) {
                icon_video.setVisibility(View.GONE);
                // The suffix starts at the last dot and keeps the dot, so "a/plan.v2.xlsx" gives
                // ".xlsx". Matching is case-sensitive, and an unlisted suffix such as ".PDF" or
                // ".txt" leaves the image view as it was.
                String fileUrl = file.originFileUrl.substring(file.originFileUrl.lastIndexOf("."));
                Log.i("文件后缀",fileUrl);
                switch (fileUrl) {
                    case ".doc":
                    case ".docx":
                        imageView.setImageResource(R.mipmap.icon_word);
                        break;
                    case ".ppt":
                    case ".pptx":
                        imageView.setImageResource(R.mipmap.icon_ppt);
                        break;
                    case ".xlsx":
                    case ".xlsm":
                    case ".xls":
                        imageView.setImageResource(R.mipmap.icon_excle);
                        break;
                    case ".pdf":
                        imageView.setImageResource(R.mipmap.icon_pdf);
                        break;
                }
            }
        }
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        // Width is copied from height so the cell is square. For example, if TDevice returns 1080
        // for the width and 390 for dp2px(130), both sides become 690.
        ll.height = (int) (TDevice.getScreenWidth() - TDevice.dp2px(130));
        ll.width = ll.height;
        iconView.setLayoutParams(ll);
    }
}
