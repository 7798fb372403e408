/*
 * Shows a right-aligned dialog for choosing why an acceptance check failed, from a list of reason
 * beans plus a free-text field that is needed when the reason is "其他". getCommonDialog stores its
 * arguments on the shared instance and shows a CustomPayDialog. initView reads those fields:
 * tapping the selector row fills a panel with one row per reason, and tapping a row records its
 * index in selectID and its select flag on the beans. The confirm button requires text for "其他",
 * passes the entered text and the chosen reason to the callback, then dismisses.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AuditListReasonBean;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;

import java.util.List;

/**
 * Singleton that keeps the arguments of the most recent getCommonDialog call. Every call
 * overwrites them, and the dialog's listeners always read these fields. The context, callback
 * and dialog are dropped once that dialog leaves its window.
 */
public class PopCheckCancelOrderReasonUtils {

    /**
     * The one shared instance, created lazily by getInstance under the class lock so concurrent
     * first calls cannot make two.
     */
    private static PopCheckCancelOrderReasonUtils popupWindowPrivinceListUtils;

    private Context activity;
    private String id;
    List<AuditListReasonBean.DataBean> reasonBeens;
    OrderWorkerActivity orderWorkerActivity;
    private PopupYearWindowCallBackAudit callBack;
    /**
     * Index into reasonBeens of the chosen reason. initView resets it to 0 and a row tap updates
     * it. Confirm treats a null list or an index past the end as "其他".
     */
    private int selectID;
    /**
     * Most recently created dialog. onDetachedFromWindow compares itself against this, so an older
     * dialog that detaches late cannot clear a newer call's state.
     */
    CustomPayDialog dialog;

    public static synchronized PopCheckCancelOrderReasonUtils getInstance() {
        if (popupWindowPrivinceListUtils == null) {
            popupWindowPrivinceListUtils = new PopCheckCancelOrderReasonUtils();
        }
        return popupWindowPrivinceListUtils;
    }

    public void getCommonDialog(Context activity, String id, List<AuditListReasonBean.DataBean> reasonBeens,
                                PopupYearWindowCallBackAudit callBack) {
        this.activity = activity;
        this.id = id;
        this.reasonBeens = reasonBeens;
        this.callBack = callBack;
        dialog = new CustomPayDialog(this.activity);
        dialog.show();
        // The empty ColorDrawable replaces the window's default background, and Gravity.RIGHT
        // places the dialog against the right edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialog.setCanceledOnTouchOutside(true);
    }

    class CustomPayDialog extends BaseDialog {

        LinearLayout linear_xuanzhe_kuan, linear_xuanzhe_neiren;
        TextView tv_cancel, tv_dialog, tv_quxiao_yuanyin, tv_qudi;
        String data = "";
        EditText edit_shuru_neiren;

        public CustomPayDialog(Context context) {
            super(context);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // If a second getCommonDialog call replaced dialog before this one detached, dialog !=
            // this, and the newer dialog's activity and callback are left alone.
            if (dialog == this) {
                dialog = null;
                activity = null;
                callBack = null;
            }
        }

        @Override
        public int layoutId() {
            return R.layout.order_cancel_dialog;
        }

        @Override
        public void initView() {
            super.initView();
            linear_xuanzhe_kuan = findViewById(R.id.linear_xuanzhe_kuan);
            linear_xuanzhe_neiren = findViewById(R.id.linear_xuanzhe_neiren);
            edit_shuru_neiren = findViewById(R.id.edit_shuru_neiren);

            tv_cancel = findViewById(R.id.tv_cancel);
            tv_dialog = findViewById(R.id.tv_dialog);
            tv_quxiao_yuanyin = findViewById(R.id.tv_quxiao_yuanyin);
            tv_qudi = findViewById(R.id.tv_qudi);

            // The label starts with the first reason, or "其他" when the list is null, empty or has
            // no text. selectID is reset here to match the first reason.
            selectID = 0;
            if (reasonBeens != null && reasonBeens.size() > 0 && reasonBeens.get(0).getRefuse_info() != null) {
                tv_quxiao_yuanyin.setText(reasonBeens.get(0).getRefuse_info());
            } else {
                tv_quxiao_yuanyin.setText("其他");
            }
            // The text field is visible only while the label reads "其他". For example, a null list
            // gives the label "其他", so the field shows; a first reason "A" hides it.
            edit_shuru_neiren.setVisibility("其他".equals(tv_quxiao_yuanyin.getText().toString()) ? View.VISIBLE : View.GONE);
            edit_shuru_neiren.setHint("请输入验收不通过的详细原因");
            tv_dialog.setText("请选择验收不通过原因");
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            linear_xuanzhe_kuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linear_xuanzhe_neiren.setVisibility(View.VISIBLE);
                    // The panel is cleared first, so each tap on the selector rebuilds the list
                    // instead of appending a second copy.
                    linear_xuanzhe_neiren.removeAllViews();
                    // The null check sits in the loop condition, so a null list leaves the panel
                    // visible but empty.
                    for (int i = 0; reasonBeens != null && i < reasonBeens.size(); i++) {
                        final int j = i;
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.item_cancel_reason, null);
                        LinearLayout linear_xuanzhe;
                        TextView tv_reason;
                        ImageView image_1;
                        linear_xuanzhe = view1.findViewById(R.id.linear_xuanzhe);
                        tv_reason = view1.findViewById(R.id.tv_reason);
                        image_1 = view1.findViewById(R.id.image_1);
                        tv_reason.setText(reasonBeens.get(i).getRefuse_info());
                        // The check mark follows the isSelect flag stored on the caller's beans,
                        // which this dialog writes directly.
                        if (reasonBeens.get(i).isSelect) {
                            image_1.setVisibility(View.VISIBLE);
                        } else {
                            image_1.setVisibility(View.GONE);
                        }
                        linear_xuanzhe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // j is a final copy of i, captured so each row's listener
                                // remembers its own index.
                                selectID = j;
                                // After any tap, exactly one bean (index j) has select set to
                                // true.
                                for (int k = 0; k < reasonBeens.size(); k++) {
                                    if (j == k) {
                                        reasonBeens.get(k).setSelect(true);
                                    } else {
                                        reasonBeens.get(k).setSelect(false);
                                    }
                                }
                                // Choosing "其他" shows the text field. The other branch leaves the
                                // field's visibility as it was, so choosing "其他" and then another
                                // reason keeps the field shown.
                                if (reasonBeens.get(j).getRefuse_info().equals("其他")) {
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    edit_shuru_neiren.setVisibility(View.VISIBLE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(j).getRefuse_info());
                                } else {
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(j).getRefuse_info());
                                }
                            }
                        });
                        linear_xuanzhe_neiren.addView(view1);
                    }
                }
            });
            tv_qudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with reasons ["A","其他"] and selectID 1, reason is "其他". With a
                    // null list it is "其他" directly.
                    String reason = reasonBeens != null && selectID < reasonBeens.size() ? reasonBeens.get(selectID).getRefuse_info() : "其他";
                    if ("其他".equals(reason)) {
                        // With "其他" and an empty field, a toast appears and the method returns, so
                        // the dialog stays open and the callback is not called.
                        if (TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                            ToastUtil.showToast("尚未说明不通过原因");
                            return;
                        }
                        data = edit_shuru_neiren.getText().toString();
                    } else {
                        if (!TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                            data = reasonBeens.get(selectID).getRefuse_info() + "附：" + edit_shuru_neiren.getText().toString();
                        } else {
                            data = reasonBeens.get(selectID).getRefuse_info();
                        }
                    }
                    // The callback gets the raw entered text and the reason text. For example,
                    // reason "A" with an empty field gives doWork("", "A").
                    callBack.doWork(edit_shuru_neiren.getText().toString(), reason);
                    // dismiss can lead to onDetachedFromWindow, which clears callBack and dialog,
                    // so the callback must run before this line.
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 普通条件选择回调
     */
    public interface PopupYearWindowCallBackAudit {
        /**
         * data is the text typed in the dialog (possibly empty); reason is the chosen reason's
         * text, or "其他".
         */
        void doWork(String data, String reason);

        void doBack();
    }
}
