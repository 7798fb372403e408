/*
 * Shows a RecyclerView of repair entries built from the BaoXiuBean items in the given list. Each
 * row has a type label, a description field, a picture-count label and a delete control. The
 * adapter never changes the list itself. Every row action (choosing a type, uploading pictures,
 * editing the description, deleting) goes to the ActionListener with the row's position, and the
 * owner updates the list and refreshes the adapter.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.BaoXiuBean;

import java.util.List;

public class BaoXiuDetailsAdapter extends RecyclerView.Adapter<BaoXiuDetailsAdapter.BaoXiuHolder> {
    private Context context;
    private List<BaoXiuBean> list;
    private ActionListener actionListener;


    public BaoXiuDetailsAdapter(Context context, List<BaoXiuBean> list, ActionListener actionListener) {
        this.context = context;
        this.list = list;
        this.actionListener = actionListener;
    }

    @Override
    public BaoXiuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_bao_xiu_type_layout, parent, false);
        BaoXiuHolder holder = new BaoXiuHolder(view);
        // Marking the holder not recyclable stops RecyclerView from handing this row's views to
        // another position, so the text and listeners set in onBindViewHolder stay with the row
        // they were bound for.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaoXiuHolder holder, int position) {
        BaoXiuBean bean = list.get(position);
        // The check is on the repair type, but the text shown is the repair name; when the type is
        // empty the placeholder is shown in the second color, whatever the name holds.
        if (!TextUtils.isEmpty(bean.getRepair_type())) {
            holder.tv_typeName.setText(bean.getRepair_name());
            holder.tv_typeName.setTextColor(0xFF3D3D3D);
        } else {
            holder.tv_typeName.setText("未选择");
            holder.tv_typeName.setTextColor(0xFF999999);
        }

        if (!TextUtils.isEmpty(bean.getDescription()))
            holder.et_desc.setText(bean.getDescription());
        else
            holder.et_desc.setText("");

        // picIds is a comma-separated list, and the count is the number of pieces split returns,
        // e.g. "a,b,c" gives 3. Trailing empty pieces are dropped, so "a,b," gives 2.
        if (!TextUtils.isEmpty(bean.getPicIds())) {
            holder.tv_picNum.setTextColor(0xFF3D3D3D);
            int num = bean.getPicIds().split(",").length;
            holder.tv_picNum.setText("已上传" + num + "张");
        } else {
            holder.tv_picNum.setTextColor(0xFF999999);
            holder.tv_picNum.setText("未上传");
        }

        // pos holds the position at bind time, and each callback below reports that value rather
        // than the holder's current adapter position.
        final int pos = position;
        holder.tv_typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.selectType(pos);
            }
        });

        holder.tv_picNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.updatePic(pos);
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.delete(pos);
            }
        });

        holder.et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the whole current text rather than the change, so the listener
                // can simply store it for row pos.
                actionListener.getEtContent(pos, s.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public class BaoXiuHolder extends RecyclerView.ViewHolder {
        private TextView tv_typeName;
        private TextView tv_picNum;
        private EditText et_desc;
        private TextView tv_delete;

        public BaoXiuHolder(View itemView) {
            super(itemView);
            tv_typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            tv_picNum = (TextView) itemView.findViewById(R.id.tv_type_pic);
            et_desc = (EditText) itemView.findViewById(R.id.et_demand);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Each callback receives the position captured when the row was bound.
     */
    public interface ActionListener {
        void selectType(int position);

        void updatePic(int position);

        void getEtContent(int position, String str);

        void delete(int position);
    }
}
