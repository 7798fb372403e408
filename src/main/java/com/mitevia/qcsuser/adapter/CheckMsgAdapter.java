/*
 * Lists the audit records of an order from CheckOrderRecordBean.DataBean items. Each row shows the
 * reviewer's role label, the time, the reviewer's name and a pass or fail label. Failed reviews
 * also show the reason and remark rows. The offer-price row and view_checkMsg are hidden for every
 * record. The list passed to the constructor is displayed as is, and getItemCount reads its size
 * directly.
 */
package com.mitevia.qcsuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CheckOrderRecordBean;

import java.util.List;

public class CheckMsgAdapter extends RecyclerView.Adapter<CheckMsgAdapter.TitleViewHolder> {
    private List<CheckOrderRecordBean.DataBean> contacts;

    public CheckMsgAdapter(List<CheckOrderRecordBean.DataBean> data) {
        contacts = data;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_msg, null);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        CheckOrderRecordBean.DataBean contact = contacts.get(position);
        // Role codes "0", "1" and "2" map to three reviewer labels; an empty or other code leaves
        // tv_roleType as it was.
        if (!TextUtils.isEmpty(contact.getRoleType())) {
            if ("0".equals(contact.getRoleType())) {
                holder.tv_roleType.setText("示例审核人");
            } else if ("1".equals(contact.getRoleType())) {
                holder.tv_roleType.setText("店铺审核人");
            } else if ("2".equals(contact.getRoleType())) {
                holder.tv_roleType.setText("工程部审核人");
            }
        }
        holder.tv_time_detail.setText(contact.getCreateTime());
        holder.tv_audit_person_name.setText(contact.getUserName());
        if (!TextUtils.isEmpty(contact.getCheckStatus())) {
            // Status "0" (failed) shows the reason and content rows, and any other non-empty
            // status hides them. An empty status changes neither the label nor the visibility.
            if ("0".equals(contact.getCheckStatus())) {
                holder.tv_audit_status.setText("不通过");
                holder.ll_noPass_reason.setVisibility(View.VISIBLE);
                holder.tv_audit_reason.setVisibility(View.VISIBLE);
                holder.tv_audit_content.setVisibility(View.VISIBLE);
            } else {
                holder.tv_audit_status.setText("通过");
                holder.ll_noPass_reason.setVisibility(View.GONE);
                holder.tv_audit_reason.setVisibility(View.GONE);
                holder.tv_audit_content.setVisibility(View.GONE);
            }
        }
        // The reason text is set for every record, but it is visible only when the status is "0".
        holder.tv_audit_reason.setText(contact.getDescription());
        // A null remark is replaced with "" so a reused holder does not keep the remark of an
        // earlier record.
        if (contact.getRemark() != null) {
            holder.tv_audit_content.setText(contact.getRemark());
        } else {
            holder.tv_audit_content.setText("");
        }
        // Both views are hidden for every record, whatever its data.
        holder.ll_offer_price.setVisibility(View.GONE);
        holder.view_checkMsg.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // contacts must be non-null, since its size is read with no check.
        return contacts.size();
    }


    /**
     * Caches each row's views once, when the holder is created.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_roleType;
        public TextView tv_time_detail;
        public TextView tv_audit_person_name;
        public TextView tv_audit_status;
        public TextView tv_audit_reason;
        public TextView tv_audit_content;
        public TextView tv_offer_price;
        public LinearLayout ll_noPass_reason;
        public LinearLayout ll_offer_price;
        public View view_checkMsg;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_roleType = itemView.findViewById(R.id.tv_roleType);
            tv_time_detail = itemView.findViewById(R.id.tv_time_detail);
            tv_audit_person_name = itemView.findViewById(R.id.tv_audit_person_name);
            tv_audit_status = itemView.findViewById(R.id.tv_audit_status);
            tv_audit_reason = itemView.findViewById(R.id.tv_audit_reason);
            tv_audit_content = itemView.findViewById(R.id.tv_audit_content);
            tv_offer_price = itemView.findViewById(R.id.tv_offer_price);
            ll_noPass_reason = itemView.findViewById(R.id.ll_noPass_reason);
            ll_offer_price = itemView.findViewById(R.id.ll_offer_price);
            view_checkMsg = itemView.findViewById(R.id.view_checkMsg);
        }
    }
}
