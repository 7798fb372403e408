package com.mitevia.qcsuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.City;

import java.util.List;

/**
 * Cities by initial: a row shows its initial (pyACity) above the name when it starts a new initial.
 * Each row is tagged with its Integer position and tapping it calls the click listener.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> {

    private final List<City> list;
    private final int layoutId;
    private View.OnClickListener onClickListener;

    public CityAdapter(List<City> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        City item = list.get(position);
        boolean first = position == 0 || item.pyACity == null || !item.pyACity.equals(list.get(position - 1).pyACity);
        holder.tv_index.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.tv_index.setText(item.pyACity);
        holder.tv_name.setText(item.areaName);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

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
