/*
 * Binds each audit record in the given list to one row. Time and auditor name are always set, and
 * the status text falls back to empty. The status code hides or shows the reason and remarks
 * block, and the price block with its divider appears only when a price is present. The holder
 * looks up its views once, and each bind rewrites them because rows are reused for other
 * positions.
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
import com.mitevia.qcsuser.model.AuditListBean;

import java.util.List;

//审批记录的适配器
public class AuditMsgAdapter extends RecyclerView.Adapter<AuditMsgAdapter.TitleViewHolder> {

    /**
     * Held as given, not copied; it must be non-null because getItemCount reads its size directly.
     */
    private List<AuditListBean.DataBean> contacts;

    public AuditMsgAdapter(List<AuditListBean.DataBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row's root layout_ attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_msg, null);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        AuditListBean.DataBean contact = contacts.get(position);
        holder.tv_time_detail.setText(contact.getAuditTime());
        holder.tv_audit_person_name.setText(contact.getAuditName());
        if(contact.getAuditStatusCode()!=null) {
            // Code "1" hides the not-pass reason container plus the reason and remarks text; any
            // other non-null code shows all three.
            if("1".equals(contact.getAuditStatusCode())) {
                holder.ll_noPass_reason.setVisibility(View.GONE);
                holder.tv_audit_reason.setVisibility(View.GONE);
                holder.tv_audit_content.setVisibility(View.GONE);
            }else {
                holder.ll_noPass_reason.setVisibility(View.VISIBLE);
                holder.tv_audit_reason.setVisibility(View.VISIBLE);
                holder.tv_audit_content.setVisibility(View.VISIBLE);
            }
        }
        // A null status becomes empty text, so a reused row does not keep the previous record's
        // status.
        if(contact.getAuditStatus()!=null) {
            holder.tv_audit_status.setText(contact.getAuditStatus());
        }else {
            holder.tv_audit_status.setText("");
        }

        holder.tv_audit_reason.setText(contact.getReason());
        if(contact.getRemarks()!=null) {
            holder.tv_audit_content.setText(contact.getRemarks());
        }else {
            holder.tv_audit_content.setText("");
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the price container, the
        // price text and the divider view together.
        if(!TextUtils.isEmpty(contact.getPrice())) {
            holder.ll_offer_price.setVisibility(View.VISIBLE);
            holder.tv_offer_price.setVisibility(View.VISIBLE);
            holder.view_checkMsg.setVisibility(View.VISIBLE);
            holder.tv_offer_price.setText(contact.getPrice());
        }else {
            holder.tv_offer_price.setVisibility(View.GONE);
            holder.view_checkMsg.setVisibility(View.GONE);
            holder.ll_offer_price.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Caches the row's view references so binding does not search the view tree each time.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time_detail,tv_audit_person_name,tv_audit_status,tv_audit_reason;
        public TextView tv_audit_content,tv_offer_price;
        public LinearLayout ll_noPass_reason,ll_offer_price;
        public View view_checkMsg;
        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_time_detail=itemView.findViewById(R.id.tv_time_detail);
            tv_audit_person_name=itemView.findViewById(R.id.tv_audit_person_name);
            tv_audit_status=itemView.findViewById(R.id.tv_audit_status);
            tv_audit_reason=itemView.findViewById(R.id.tv_audit_reason);
            tv_audit_content=itemView.findViewById(R.id.tv_audit_content);
            tv_offer_price=itemView.findViewById(R.id.tv_offer_price);
            ll_noPass_reason=itemView.findViewById(R.id.ll_noPass_reason);
            ll_offer_price=itemView.findViewById(R.id.ll_offer_price);
            view_checkMsg=itemView.findViewById(R.id.view_checkMsg);
        }
    }

}
