/*
 * Binds OrderProgress entries into a vertical timeline list through BaseQuickAdapter, which calls
 * convert once per visible row with a recycled holder. Each row shows a time and a status name.
 * The firstlast flag decides which connector lines above and below the row are drawn and which
 * text color is used. setShow hides a line with INVISIBLE, so the row keeps its width and
 * alignment.
 */
package com.mitevia.qcsuser.adapter;

import android.graphics.Color;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.OrderProgress;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderProgressAdapter extends BaseQuickAdapter<OrderProgress, BaseViewHolder> {
    public OrderProgressAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProgress item) {
        // Empty placeholder rows hide only the left marker and the status text, leaving the time
        // view and the lines as they are.
        if(item.isEmpty){
            helper.setVisible(R.id.viewleft,false);
            helper.setVisible(R.id.AcceptStation,false);
        }else{
            helper.setVisible(R.id.viewleft,true);
            helper.setVisible(R.id.AcceptStation,true);
            helper.setText(R.id.AcceptTime,item.createTime);
            helper.setText(R.id.AcceptStation,item.customerStatusName);
            helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
            helper.setTextColor(R.id.AcceptStation,Color.parseColor("#333333"));
            // Both lines are reset to visible first because the holder may be recycled from a row
            // that had them hidden.
            setShow(helper, R.id.topLine, true);
            setShow(helper, R.id.bomLine, true);
            // A firstlast of 3 marks a row that is both first and last, so neither connector is
            // drawn. Example: 1 hides only the top line and uses #333333 text; 2 keeps the top
            // line, uses #999999 and hides the bottom line; any other value shows both lines in
            // #999999.
            if(item.firstlast==3) {
                setShow(helper, R.id.topLine, false);
                setShow(helper, R.id.bomLine, false);
                helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                helper.setTextColor(R.id.AcceptStation,Color.parseColor("#333333"));
            }else{
                if(item.firstlast==1){
                    setShow(helper, R.id.topLine, false);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                    helper.setTextColor(R.id.AcceptStation,Color.parseColor("#333333"));
                }else{
                    setShow(helper, R.id.topLine, true);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.AcceptStation,Color.parseColor("#999999"));
                }
                if(item.firstlast==2){
                    setShow(helper, R.id.bomLine, false);
                }else{
                    setShow(helper, R.id.bomLine, true);
                }
            }
        }

    }
    public void setShow(BaseViewHolder helper,int viewId,boolean isShow){
        View view = helper.getView(viewId);
        // INVISIBLE rather than GONE keeps the line's space, so the timeline stays aligned between
        // rows.
        view.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
    }
}
