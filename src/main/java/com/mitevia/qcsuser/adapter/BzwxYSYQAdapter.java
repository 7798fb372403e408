/*
 * Lists YQBean requirement options, each with a name and a select mark. The row whose name is "其他"
 * also shows an edit field. A required item always shows the selected mark; the others follow
 * isSelect. Binding the "其他" row reports its field's current text to EditOtherListener.
 */
package com.mitevia.qcsuser.adapter;

import android.text.TextUtils;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.YsyqModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BzwxYSYQAdapter extends BaseQuickAdapter<YsyqModel.YQBean,BaseViewHolder> {
    private EditOtherListener editOtherListener;
    public BzwxYSYQAdapter(int layoutResId, List<YsyqModel.YQBean> data ,EditOtherListener editOtherListener) {
        super(layoutResId, data);
        this.editOtherListener = editOtherListener;

    }

    @Override
    protected void convert(BaseViewHolder helper, YsyqModel.YQBean item) {
        if (!TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.tv_name,item.getName());
        }
        if ("其他".equals(item.getName())){
            helper.setVisible(R.id.et_other,true);
            EditText editText = helper.getView(R.id.et_other);
            // The text is reported only when the row is bound, not as the user types, and null
            // text is reported as "".
            editOtherListener.getOtherName(editText.getText()==null?"":editText.getText().toString());
        }else{
            helper.setVisible(R.id.et_other,false);
        }
        // A required value of "1" always shows the selected mark; any other value lets isSelect
        // choose between the two marks.
        if (item.getRequired().equals("1")){
            helper.setImageResource(R.id.iv_select,R.mipmap.icon_bzwx_select);
        }else{
            if (item.isSelect()){
                helper.setImageResource(R.id.iv_select,R.mipmap.icon_bzwx_select);
            }else{
                helper.setImageResource(R.id.iv_select,R.mipmap.icon_unselect);
            }
        }

    }

    /**
     * Receives the text of the "其他" field each time that row is bound.
     */
    public interface EditOtherListener {
        public void getOtherName(String str);
    }
}
