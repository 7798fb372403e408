/*
 * Renders mail addresses with recipient, phone and address, and marks the default one with a
 * checked icon and a highlighted label. The type given at construction picks the mode: 1 hides the
 * bottom bar and prefixes the default address with a coloured "[默认地址]" tag, 0 shows the bar. Taps
 * on the default toggle and on the delete and edit views are registered with the base adapter for
 * the host to handle.
 */
package com.mitevia.qcsuser.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.MailAddress;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EAddressAdapter extends BaseQuickAdapter<MailAddress, BaseViewHolder> {

    /**
     * 1 hides the bottom layout and 0 shows it; any other value leaves its visibility as a
     * previous bind or the layout set it.
     */
    private int type;

    public EAddressAdapter(int layoutResId, List data,int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAddress item) {
        helper.setText(R.id.recipients, item.recipients);
        helper.setText(R.id.recipientsTel, item.recipientsTel);

        TextView tv = helper.getView(R.id.mailAddress);

        if (type == 1) {
            helper.setVisible(R.id.layout_bottom,false);
        } else if(type == 0){
            helper.setVisible(R.id.layout_bottom,true);
        }

        if (item.isDefaultAddress()) {
            helper.setImageResource(R.id.isDefault, R.mipmap.icon_maddress_checked);
            helper.setTextColor(R.id.tv_isDefault, 0xffffcc00);
            helper.setText(R.id.tv_isDefault, "默认地址");

            // The prefix is exactly 6 characters, which the colour split in setTextView relies on.
            StringBuffer sb = new StringBuffer();
            if (type == 1) {
                sb.append("[默认地址]");
                sb.append(item.mailAddress);
                setTextView(tv, sb.toString());
            } else {
                tv.setText(item.mailAddress);
            }
        } else {
            // Non-default rows reset label text, colour and icon, so a reused row does not keep
            // the default styling.
            tv.setText(item.mailAddress);
            helper.setText(R.id.tv_isDefault, "设为默认");
            helper.setTextColor(R.id.tv_isDefault, 0xff636363);
            helper.setImageResource(R.id.isDefault, R.mipmap.icon_maddress_check);
        }
        // Registered on every bind so the base adapter reports taps on these child views through
        // its child-click callback.
        helper.addOnClickListener(R.id.isDefault).addOnClickListener(R.id.ma_del1).addOnClickListener(R.id.ma_del2).addOnClickListener(R.id.ma_edt1).addOnClickListener(R.id.ma_edt2);
    }

    /**
     * Colours the first six characters, the prefix, yellow and the rest grey; for example, the
     * prefix plus "Road 1" gives spans 0 to 6 and 6 to 12. The string must be at least six
     * characters long, which the only caller ensures.
     */
    private void setTextView(TextView tv, String str) {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(str);
        mSpannable.setSpan(new ForegroundColorSpan(0xffffcc00), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(0xff636363), 6, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(mSpannable);
    }
}
