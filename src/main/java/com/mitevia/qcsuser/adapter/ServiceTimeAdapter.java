/*
 * Lists service response time options, each row showing the display name and remark. One shared
 * click listener is attached to every row's container, and the row position is stored as the
 * container's tag so the listener can call getTag to find the tapped entry. setOnClickListener
 * must run before rows bind, because rows already bound keep the old listener until they are bound
 * again.
 */
package com.mitevia.qcsuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.ResponseLevelBean;

import java.util.List;

public class ServiceTimeAdapter extends RecyclerView.Adapter<ServiceTimeAdapter.TitleViewHolder> {
    private List<ResponseLevelBean.DataBean> contacts;
    /**
     * This may be null, and setting a null listener on a row leaves it with no click handling.
     */
    View.OnClickListener onClickListener;


    public ServiceTimeAdapter(List<ResponseLevelBean.DataBean> contacts) {
        this.contacts = contacts;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_time, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, final int position) {
        ResponseLevelBean.DataBean contact = contacts.get(position);
        holder.tv_hour_time.setText(contact.getDisplayName());
        holder.tv_content_time.setText(contact.getRemark());
        // The tag is the Integer position at bind time, which the shared listener reads back.
        holder.ll_service_time.setTag(position);
        holder.ll_service_time.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // contacts must be non-null because its size is read directly.
        return contacts.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_hour_time, tv_content_time;
        public LinearLayout ll_service_time;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_hour_time = (TextView) itemView.findViewById(R.id.tv_hour_time);
            tv_content_time = (TextView) itemView.findViewById(R.id.tv_content_time);
            ll_service_time = (LinearLayout) itemView.findViewById(R.id.ll_service_time);
        }
    }
}
