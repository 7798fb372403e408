/*
 * Draws one tracking timeline row per trace entry. Entries flagged empty hide the left part and
 * the station text. Other entries show time and station with both connector lines, then hide lines
 * at the ends: a one-row list hides both, firstlast 1 hides the top line and keeps dark text,
 * firstlast 2 hides the bottom line, and entries that are not first get grey text.
 */
package com.mitevia.qcsuser.adapter;

import android.graphics.Color;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.Traces;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressAdapter extends BaseQuickAdapter<Traces, BaseViewHolder> {


    public ExpressAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Traces item) {
        if (item.isEmpty) {
            helper.setVisible(R.id.viewleft, false);
            helper.setVisible(R.id.AcceptStation, false);
        } else {
            helper.setVisible(R.id.viewleft, true);
            helper.setVisible(R.id.AcceptStation, true);
            helper.setText(R.id.AcceptTime, item.AcceptTime);
            helper.setText(R.id.AcceptStation, item.AcceptStation);

            // Colours and lines are reset first, so a recycled row starts from the default before
            // the cases below adjust it.
            helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
            helper.setTextColor(R.id.AcceptStation, Color.parseColor("#333333"));
            setShow(helper, R.id.topLine, true);
            setShow(helper, R.id.bomLine, true);
            // A lone entry has nothing to connect to, so both lines are hidden.
            if (getItemCount() == 1) {
                setShow(helper, R.id.topLine, false);
                setShow(helper, R.id.bomLine, false);
                helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                helper.setTextColor(R.id.AcceptStation, Color.parseColor("#333333"));
            } else {

                // Example: three entries with firstlast 1, 0, 2 give a first row without a top
                // line and with dark text, a middle row with both lines and grey text, and a last
                // row with grey text and no bottom line.
                if (item.firstlast == 1) {
                    setShow(helper, R.id.topLine, false);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#333333"));
                    helper.setTextColor(R.id.AcceptStation, Color.parseColor("#333333"));
                } else {
                    setShow(helper, R.id.topLine, true);
                    helper.setTextColor(R.id.AcceptTime, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.AcceptStation, Color.parseColor("#999999"));
                }

                if (item.firstlast == 2) {
                    setShow(helper, R.id.bomLine, false);
                } else {
                    setShow(helper, R.id.bomLine, true);
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the line's space, so the timeline column stays aligned
     * across rows.
     */
    public void setShow(BaseViewHolder helper, int viewId, boolean visible) {
        View view = helper.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
