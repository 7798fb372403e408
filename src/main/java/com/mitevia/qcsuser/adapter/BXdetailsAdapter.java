/*
 * RecyclerView adapter that shows each repair item as a type line, a description line and a
 * picture grid. Empty or null text is written as "" so reused rows never show stale text. The grid
 * gets a fresh SinglePicAdapter over that item's pictures, or no adapter at all.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.BaoXiuItembean;
import com.mitevia.qcsuser.view.MyGridView;

import java.util.List;

public class BXdetailsAdapter extends RecyclerView.Adapter<BXdetailsAdapter.BXHolder> {
    private List<BaoXiuItembean> list;
    private Context context;
    public BXdetailsAdapter(List<BaoXiuItembean> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public BXHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView without adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.bao_xiu_content_order_detail_layout, parent,false);
        BXHolder holder = new BXHolder(view);
        return holder;
    }

    /**
     * setNestedScrollingEnabled, used below, is available only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(BXHolder holder, int position) {
        BaoXiuItembean bean= list.get(position);
        if(!TextUtils.isEmpty(bean.getRepairType())){
            holder.tv_type.setText(bean.getRepairType());
        }else{
            holder.tv_type.setText("");
        }
        if(!TextUtils.isEmpty(bean.getDescription())){
            holder.tv_desc.setText(bean.getDescription());
        }else{
            holder.tv_desc.setText("");
        }
        // A null or empty picture list clears the grid's adapter, so a reused row drops the
        // previous item's pictures.
        if(bean.getPicBeanList()!=null&&bean.getPicBeanList().size()>0){
            SinglePicAdapter adapter = new SinglePicAdapter(list.get(position).getPicBeanList(),context);
            holder.gv_pic.setAdapter(adapter);
            holder.gv_pic.setNestedScrollingEnabled(false);     //设置焦点不滚动
        }else{
            holder.gv_pic.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return list==null?0: list.size();
    }

    public class BXHolder extends RecyclerView.ViewHolder{
        private TextView tv_type;
        private TextView tv_desc;
        private MyGridView gv_pic;
        public BXHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_bx_type);
            tv_desc = itemView.findViewById(R.id.tv_bx_desc);
            gv_pic = itemView.findViewById(R.id.gv_bx_pic);
        }
    }
}
