/*
 * Shows parent categories in a RecyclerView, painting each row from its isSelect flag: the
 * selected row gets a light background with blue text, the others white with dark text. A tap does
 * not change any flag. It only passes the row position to SelectListener, so the highlight moves
 * only after that handler updates the isSelect flags and refreshes the adapter.
 */
package com.mitevia.qcsuser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.release.newVerson.TypeModel;

import java.util.List;

public class ParentTypeAdapter extends RecyclerView.Adapter<ParentTypeAdapter.TypeHolder> {
    /**
     * The adapter reads the caller's list directly, and getItemCount treats null as an empty list.
     */
    private List<TypeModel.TypeBean> list;
    private Activity activity;
    private SelectListener selectListener;

    public ParentTypeAdapter(List<TypeModel.TypeBean> list, Activity activity, SelectListener selectListener) {
        this.list = list;
        this.activity = activity;
        this.selectListener = selectListener;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypeHolder holder = new TypeHolder(LayoutInflater.from(activity).inflate(R.layout.item_parent_type_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        if (!TextUtils.isEmpty(list.get(position).getGroupName()))
            holder.tv_name.setText(list.get(position).getGroupName());
        if (list.get(position).isSelect()) {
            // The colors are ARGB literals, and both branches set background and text color so
            // recycled rows are always repainted.
            holder.layout.setBackgroundColor(0xffe7eef0);
            holder.tv_name.setTextColor(0xff37b8fc);
        } else {
            holder.layout.setBackgroundColor(0xffffffff);
            holder.tv_name.setTextColor(0xff463c4b);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured when the row was bound.
                selectListener.select(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name;
        protected RelativeLayout layout;

        public TypeHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface SelectListener {
        void select(int position);
    }
}
