/*
 * Lists brand entries from WorkerInfoBean.BrandVo. Each row has a logo loaded by Glide and a usage
 * count followed by "次".
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.WorkerInfoBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class BrandAdapter extends BaseAdapter {
    private ArrayList<WorkerInfoBean.BrandVo> brandVo;
    private Context context;

    public BrandAdapter(ArrayList<WorkerInfoBean.BrandVo> brandVo, Context context) {
        this.brandVo = brandVo;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return brandVo == null ? 0 : brandVo.size();
    }

    @Override
    public Object getItem(int position) {
        return brandVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no state from
        // another position is carried over; that is why the empty cases below need no reset.
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_layout,parent,false);
        ImageView iv_brand = view.findViewById(R.id.iv_brand);
        TextView tv_count = view.findViewById(R.id.tv_count);
        if (!TextUtils.isEmpty(brandVo.get(position).getSmallPic())){
            // The placeholder shows until loading ends, and DiskCacheStrategy.ALL keeps both the
            // source and the resized image in the disk cache.
            Glide.with(context).load(brandVo.get(position).getSmallPic()).apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(iv_brand);
        }
        // The count is a string; when it is empty the label keeps the layout's default text.
        if (!TextUtils.isEmpty(brandVo.get(position).getNum())){
            tv_count.setText(brandVo.get(position).getNum()+"次");
        }
        return view ;
    }
}
