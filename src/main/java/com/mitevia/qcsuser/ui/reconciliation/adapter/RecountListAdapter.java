/*
 * Shows one reconciliation record per list row, built from a RecountBean. convert fills the shop,
 * apply-time and amount lines, each with a fixed label prefix. It then collects optional
 * label/value pairs (overtime, rejection, feedback, confirmation) into a list. That list decides
 * whether the bottom block and its divider are visible. setBottomData then rebuilds the bottom
 * LinearLayout from the same list.
 */
package com.mitevia.qcsuser.ui.reconciliation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ViewHolder;
import com.mitevia.qcsuser.ui.reconciliation.model.KeyValueBean;
import com.mitevia.qcsuser.ui.reconciliation.model.RecountBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecountListAdapter extends BaseQuickAdapter<RecountBean, ViewHolder> {
    private List<RecountBean> list;
    /**
     * Used only by setBottomData, as the source of the LayoutInflater for each bottom row.
     */
    private Context context;

    private ItemClickListener itemClickListener;

    public RecountListAdapter(int layoutResId, List<RecountBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, RecountBean bean) {
        // An empty string is written for a missing field, rather than leaving it alone, because
        // row views are reused and would otherwise keep the previous record's text.
        if (null != bean) {
            if (!TextUtils.isEmpty(bean.getStoreName())) {
                holder.setText(R.id.tv_shop, "施工店铺：" + bean.getStoreName());
            } else {
                holder.setText(R.id.tv_shop, "");
            }
            if (!TextUtils.isEmpty(bean.getApplyDuizhangTime())) {

                holder.setText(R.id.tv_date, "申请时间：" + bean.getApplyDuizhangTime());

            } else {
                holder.setText(R.id.tv_date, "");
            }
            if (!TextUtils.isEmpty(bean.getCustomerTotalPrice())) {

                holder.setText(R.id.tv_order_amount, "订单金额：" + bean.getCustomerTotalPrice());

            } else {
                holder.setText(R.id.tv_order_amount, "");
            }
            // The order of adds fixes the on-screen order: overtime first, then the rejection
            // pair, the feedback pair and finally the confirmation time.
            List<KeyValueBean> list = new ArrayList<>();
            // isOverTime is compared as the string "1". RecountBean defaults it to "0", so the
            // overtime icon stays hidden unless the data sets it explicitly.
            if ("1".equals(bean.getIsOverTime())) {
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey("超时对账：");
                keyValueBean.setValue(bean.getOverTimeText());
                list.add(keyValueBean);
                holder.setVisible(R.id.iv_outTime, true);
            } else {
                holder.setVisible(R.id.iv_outTime, false);
            }
            // A pair is added only when both its time and its text are present. For example, a
            // rejection time with an empty reason adds neither row.
            if (!TextUtils.isEmpty(bean.getBoHuiTime()) && !TextUtils.isEmpty(bean.getBoHuiText())) {
                list.add(new KeyValueBean("驳回时间：", bean.getBoHuiTime()));
                list.add(new KeyValueBean("驳回理由", bean.getBoHuiText()));
            }
            if (!TextUtils.isEmpty(bean.getFanKuiTime()) && !TextUtils.isEmpty(bean.getFanKuiDesc())) {
                list.add(new KeyValueBean("反馈时间：", bean.getFanKuiTime()));
                list.add(new KeyValueBean("反馈描述", bean.getFanKuiDesc()));
            }
            if (!TextUtils.isEmpty(bean.getDuizhangOverTime())) {

                list.add(new KeyValueBean("确认时间：", bean.getDuizhangOverTime()));

            }
            // Visibility follows the list size, not the number of rows setBottomData ends up
            // adding. An overtime entry with a null overTimeText counts here, giving size 1, but
            // it is skipped there, so the block shows with no rows.
            if (list.size() > 0) {
                holder.setVisible(R.id.ll_bottom, true);
                holder.setVisible(R.id.view, true);
            } else {
                holder.setVisible(R.id.ll_bottom, false);
                holder.setVisible(R.id.view, false);
            }
            setBottomData(holder.itemView.findViewById(R.id.ll_bottom), list);
        }


    }

    /**
     * The parameter must be the LinearLayout with id ll_bottom; it is cast without a check.
     */
    private void setBottomData(View viewById, List<KeyValueBean> list) {
        LinearLayout ll = (LinearLayout) viewById;
        /*移除控件*/
        if (ll.getChildCount() > 0) {
            // Old rows must be cleared first because the holder is recycled; without this, rows
            // from earlier records would pile up.
            ll.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {
            // Inflated with the parent for layout params but attachToRoot false, so the row is
            // only attached by the addView below.
            View v = LayoutInflater.from(context).inflate(R.layout.item_recound_bottom, ll, false);
            TextView tv_key = (TextView) v.findViewById(R.id.tv_key);
            TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
            // Entries with an empty key or value are dropped. Their view is still inflated but is
            // never added.
            if (TextUtils.isEmpty(list.get(i).getKey()) || TextUtils.isEmpty(list.get(i).getValue())) {
                continue;
            } else {
                tv_key.setText(list.get(i).getKey());
                tv_value.setText(list.get(i).getValue());
                ll.addView(v);
            }
        }

    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

}
