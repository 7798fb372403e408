/*
 * Abstract RecyclerView adapter where subclasses implement convert to fill a row inflated from
 * mLayoutId. Rows use a plain ViewHolder, so subclasses find child views through holder.itemView.
 * Taps go to an optional listener with the live adapter position.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row of layoutId per item, bound by convert(). A tap on a
 * row is reported to the OnItemClickListener with the row's position.
 */
public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    private OnItemClickListener onItemClickListener;

    public BaseLoadMoreAdapter(Context context, RecyclerView recyclerView, List<T> datas, int layoutId) {
        this.mContext = context;
        // The list is kept by reference, so callers change it in place and then notify the
        // adapter.
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public abstract void convert(Context context, RecyclerView.ViewHolder holder, T t);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        // Empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        convert(mContext, holder, mDatas.get(position));
        // A new listener is set on every bind, replacing the one left on the recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Position is read at click time, so it reflects inserts or removals since
                    // binding. It can be NO_POSITION (-1) during a pending layout update.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
