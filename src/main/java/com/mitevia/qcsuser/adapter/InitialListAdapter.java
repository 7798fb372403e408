/*
 * Abstract RecyclerView adapter for lists sorted by an initial letter; subclasses supply each
 * item's initial and name. A row shows its index header only when its initial differs from the row
 * above, so grouping depends on list order. One shared View.OnClickListener serves all rows and
 * tells them apart by the view's tag.
 */
package com.mitevia.qcsuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

import java.util.List;

/**
 * Items by initial: a row shows its initial above the name when it starts a new initial.
 * Each row is tagged with its Integer position and tapping it calls the click listener.
 */
public abstract class InitialListAdapter<T> extends RecyclerView.Adapter<InitialListAdapter.Holder> {

    private final List<T> list;
    private final int layoutId;
    private View.OnClickListener onClickListener;

    protected InitialListAdapter(List<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    protected abstract String initial(T item);

    protected abstract String name(T item);

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = list.get(position);
        String initial = initial(item);
        // For initials A, A, B, headers show on rows 0 and 2 only. A null initial always shows a
        // header, and equals makes the comparison case-sensitive.
        boolean first = position == 0 || initial == null || !initial.equals(initial(list.get(position - 1)));
        holder.tv_index.setVisibility(first ? View.VISIBLE : View.GONE);
        // Text is set even when the header is hidden, so a recycled row never keeps an old letter.
        holder.tv_index.setText(initial);
        holder.tv_name.setText(name(item));
        // The tag is the boxed bind position. It goes stale if items move without a rebind.
        holder.itemView.setTag(position);
        // Set on every bind, so a listener changed later reaches existing rows only when they
        // rebind.
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Both views are looked up once. If layoutId lacks tv_index or tv_name, binding throws
     * NullPointerException.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_index;
        TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
