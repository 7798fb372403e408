/*
 * BaseQuickAdapter that renders each graph entry as a square tile. Images show a rounded Glide
 * thumbnail of the small picture, and files show an icon chosen by the suffix of the big URL. A
 * bracketed name sits under the tile, and the tile's side is worked out from the screen width on
 * every bind.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.model.BaoXiuContentDetailModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BaoXiuContentPageAdapter extends BaseQuickAdapter<BaoXiuContentDetailModel.DataBean.OrderGraphBean, BaseViewHolder> {


    Context context;


    public BaoXiuContentPageAdapter(int layoutResId, List data, Context con) {
        super(layoutResId, data);
        context = con;
    }
    @Override
    protected void convert(BaseViewHolder helper, BaoXiuContentDetailModel.DataBean.OrderGraphBean item) {

        // Registers the icon as a child view, so its taps go to the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.icon);
        ImageView iv = helper.getView(R.id.icon);
        TextView tv=helper.getView(R.id.tv_name);
        // An empty picName clears the recycled view's text.
        if(!TextUtils.isEmpty(item.picName)) {
            tv.setText("("+item.picName+")");
        } else {
            tv.setText("");
        }
        // The item is stored as the tile's tag so it can be read back from the view.
        helper.getView(R.id.iconView).setTag(item);
        View itemView=  helper.getView(R.id.iconView);
        if(item.fileType.equals("image")){
            RequestBuilder<Drawable> diskCacheStrategy  = Glide.with(context)
                    .load(item.smallPic);

            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.bga_pp_ic_holder_light);
            // Corners are rounded with radius 8 and margin 0; a failed load shows the holder
            // mipmap.
            diskCacheStrategy.apply(options).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL))).into(iv);

        }else if(item.fileType.equals("file")){
            // The suffix is everything from the last dot; for example, "x/report.docx" gives
            // ".docx" and the word icon. A URL with no dot gives "", and unmatched or differently
            // cased suffixes leave the icon unchanged.
            int dotIndex = item.bigUrl.lastIndexOf(".");
            String lastStr = dotIndex >= 0 ? item.bigUrl.substring(dotIndex) : "";
            Log.i("文件后缀",lastStr);
            switch (lastStr) {
                case ".pdf":
                    iv.setImageResource(R.mipmap.icon_pdf);
                    break;
                case ".doc":
                case ".docx":
                    iv.setImageResource(R.mipmap.icon_word);
                    break;
                case ".xls":
                case ".xlsm":
                case ".xlsx":
                    iv.setImageResource(R.mipmap.icon_excle);
                    break;
                case ".ppt":
                case ".pptx":
                    iv.setImageResource(R.mipmap.icon_ppt);
                    break;
            }
        }
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        //宽度为屏幕宽度减去130dp，高度与宽度相同
        int height = (int) (TDevice.getScreenWidth() - TDevice.dp2px(130));
        param.height = height;
        param.width = param.height;
        itemView.setLayoutParams(param);
    }
}
