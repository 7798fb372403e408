/*
 * A ListView adapter that inflates one row per repair entry, showing its content, unit and
 * quantity. Edits are not written into the list; they go to the caller through ActionListener with
 * the row position. The tag chosen at construction sets the mode: 1 disables every field and hides
 * delete, while any other value wires unit clicks, text watchers and delete clicks to the
 * listener. The caller owns the list, so after changing it from a callback it must call
 * notifyDataSetChanged for the rows to be rebuilt.
 */
package com.mitevia.qcsuser.ui.release.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.release.model.BaoXiuConentModel;

import java.util.List;

public class BaoXiuAdapter extends BaseAdapter {
    private Context   context;
    private List<BaoXiuConentModel> list;
    private ActionListener actionListener;
    /**
     * A value of 1 makes every row read-only; any other value makes rows editable and attaches the
     * callbacks.
     */
    private int tag;

    public BaoXiuAdapter(Context context, List<BaoXiuConentModel> list,int tag,ActionListener actionListener) {
        this.context = context;
        this.list = list;
        this.actionListener = actionListener;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so no list access is attempted.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row. Listeners attached here
        // therefore never pile up on a recycled view.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_bx_content_layout, parent, false);
        EditText etContent = (EditText) view.findViewById(R.id.ed_content);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        EditText tvNum = (EditText) view.findViewById(R.id.tv_num);
        View line = view.findViewById(R.id.line);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        // The first row never gets a delete control or divider, so the first entry cannot be
        // removed from this screen.
        if(position==0){
            line.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }
        BaoXiuConentModel model = list.get(position);
        // An empty or null model value leaves the layout's default text in place.
        if(!TextUtils.isEmpty(model.getContent())){
            etContent.setText(model.getContent());
        }
        if(!TextUtils.isEmpty(model.getUnit())){
            tv_unit.setText(model.getUnit());
        }
        if(!TextUtils.isEmpty(model.getNum())){
            tvNum.setText(model.getNum());
        }
        //判断是详情还是新建
        if(tag ==1){
            // In detail mode, delete and the divider are hidden on every row, which overrides the
            // position-based visibility set above.
            tv_unit.setEnabled(false);
            etContent.setEnabled(false);
            tvNum.setEnabled(false);
            tv_delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else {
            //当新建时设置回调
            tv_unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. A callback from a row built
                    // before the list changed reports that earlier index.
                    actionListener.setUnit(position);
                }
            });
            // The watchers are added after the fields were filled from the model. Populating the
            // row therefore fires no getNum or getEdContent; only user edits do.
            tvNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This passes the whole current text on every change, including an empty
                    // string when the field is cleared.
                    actionListener.getNum(s.toString(),position);

                }
            });
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    actionListener.getEdContent(content,position);
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not touch the list itself. The listener has to remove the
                    // item and refresh.
                    actionListener.deleteItem(position);
                }
            });
        }

        return view;
    }

    /**
     * Each callback identifies its row by position only; the listener looks up and updates the
     * matching entry in its own list.
     */
    public interface  ActionListener{
        void setUnit(int position);
        void getNum(String num,int position);
        void getEdContent(String content,int position);
        void deleteItem(int position);
    }
}
