/*
 * Draws an invoice progress timeline, one row per trace. A firstlast of -1 hides the top and
 * bottom views and skips all other setup. Other rows show time and station, then hide connector
 * lines at the ends. A one-row list hides all three lines and uses the highlighted dot; firstlast
 * 1 hides the top line with the highlighted dot and dark text; firstlast 2 hides the bottom and
 * content lines; rows that are not first get the plain dot and grey text.
 */
package com.mitevia.qcsuser.adapter;

import android.graphics.Color;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.InvoiceDetailsModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceDetailAdapter extends BaseQuickAdapter<InvoiceDetailsModel.DTraces, BaseViewHolder> {
    DecimalFormat df = new DecimalFormat("#0.00");

    public InvoiceDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceDetailsModel.DTraces item) {
        if (item.firstlast == -1) {
            helper.setVisible(R.id.viewbom, false);
            helper.setVisible(R.id.viewtop, false);
        } else {
            helper.setVisible(R.id.viewbom, true);
            helper.setVisible(R.id.viewtop, true);
            helper.setText(R.id.AcceptTime, item.AcceptTime);
            helper.setText(R.id.AcceptStation, item.AcceptStation);
            // All three lines start visible on each bind, so recycled rows do not keep a hidden
            // state.
            setShow(helper, R.id.topLine, true);
            setShow(helper, R.id.bomLine, true);
            setShow(helper, R.id.contentLine, true);
            if (getItemCount() == 1) {
                setShow(helper, R.id.topLine, false);
                setShow(helper, R.id.bomLine, false);
                setShow(helper, R.id.contentLine, false);
                helper.setImageResource(R.id.headerDot, R.drawable.traces_nodec);
                helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                helper.setTextColor(R.id.AcceptStation, Color.parseColor("#333333"));
            } else {

                // The first-row and last-row checks are separate; a firstlast of 0 keeps every
                // line and gets the plain dot with grey text.
                if (item.firstlast == 1) {
                    setShow(helper, R.id.topLine, false);
                    helper.setImageResource(R.id.headerDot, R.drawable.traces_nodec);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                    helper.setTextColor(R.id.AcceptStation, Color.parseColor("#333333"));
                } else {
                    setShow(helper, R.id.topLine, true);
                    helper.setImageResource(R.id.headerDot, R.drawable.traces_node);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.AcceptStation, Color.parseColor("#999999"));
                }

                // The content line is hidden together with the bottom line, so nothing trails
                // below the last entry.
                if (item.firstlast == 2) {
                    setShow(helper, R.id.bomLine, false);
                    setShow(helper, R.id.contentLine, false);
                } else {
                    setShow(helper, R.id.bomLine, true);
                    setShow(helper, R.id.contentLine, true);
                }
            }
        }
    }

    /**
     * Hides with INVISIBLE so the hidden line still takes its space and the dot column stays
     * aligned.
     */
    public void setShow(BaseViewHolder helper, int viewId, boolean visible) {
        View view = helper.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
