/*
 * Shows a right-docked dialog where the user picks an audit refusal reason from a list, may type
 * details, and reports the choice through PopupYearWindowCallBackAudit. getCommonDialog stores the
 * context, list and callback on the single shared instance and opens a new CustomPayDialog. That
 * dialog's listeners read those outer fields and selectID when clicked, so a later call changes
 * what an open dialog sees. Tapping the label row rebuilds the reason rows, and tapping a row
 * records its index in selectID and flags only that bean. The confirm button checks the input,
 * then calls doWork and dismisses, and the current dialog clears the stored context, callback and
 * dialog reference when it detaches.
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

public class PopAuditCancelOrderReasonUtils {
    private static PopAuditCancelOrderReasonUtils popupWindowPrivinceListUtils;
    private Context activity;
    OrderWorkerActivity orderWorkerActivity;
    CustomPayDialog dialog;
    private PopupYearWindowCallBackAudit callBack;
    private String id;
    List<AuditListReasonBean.DataBean> reasonBeens;
    /**
     * Index into reasonBeens of the chosen reason; the confirm button reads it, so it has to stay
     * below the list size.
     */
    private int selectID;

    /**
     * Created lazily under the class lock. The one instance lives for the process and keeps the
     * last Context passed to it until that call's dialog leaves its window.
     */
    public static synchronized PopAuditCancelOrderReasonUtils getInstance() {
        if (popupWindowPrivinceListUtils == null) {
            popupWindowPrivinceListUtils = new PopAuditCancelOrderReasonUtils();
        }
        return popupWindowPrivinceListUtils;
    }

    /**
     * The list is kept by reference, so the isSelect flags written by row taps land on the
     * caller's beans and persist if the same list is passed again, while selectID goes back to 0
     * here.
     */
    public void getCommonDialog(Context context, String id, List<AuditListReasonBean.DataBean> reasonBeens, PopupYearWindowCallBackAudit callBack) {
        activity = context;
        this.id=id;
        this.reasonBeens = reasonBeens;
        this.callBack= callBack;
        selectID = 0;
        dialog = new CustomPayDialog(activity);
        dialog.show();
        // Background and gravity are applied to the window after show(); the no-argument
        // ColorDrawable is transparent, so only the layout's own background shows, and RIGHT docks
        // the dialog to the right edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setGravity(Gravity.RIGHT);//这是弹出框的位置
        dialog.setCanceledOnTouchOutside(true);
    }

    class CustomPayDialog extends BaseDialog {


        public CustomPayDialog(Context context) {
            super(context);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Only the dialog that is still current clears the shared fields, so an older dialog
            // detaching after a newer getCommonDialog call leaves the newer call's context and
            // callback in place.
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

        LinearLayout linear_xuanzhe_kuan;
        LinearLayout linear_xuanzhe_neiren;
        EditText edit_shuru_neiren;
        TextView tv_cancel;
        TextView tv_dialog;
        TextView tv_quxiao_yuanyin;
        TextView tv_qudi;
        String data="";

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
            // The label starts with the first reason's text and falls back to the literal 其他 when
            // the list is null or empty or that text is null.
            if(reasonBeens!=null&&reasonBeens.size()>0&&reasonBeens.get(0).getRefuse_info()!=null){
                tv_quxiao_yuanyin.setText(reasonBeens.get(0).getRefuse_info());
            }else{
                tv_quxiao_yuanyin.setText("其他");
            }
            // The detail box is visible for every reason in this dialog, whereas the cancel dialog
            // shows it only for one dict code.
            edit_shuru_neiren.setVisibility(View.VISIBLE);
            edit_shuru_neiren.setHint("请输入审核不通过的详细原因");
            tv_dialog.setText("请选择审核不通过原因");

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
                    // Rows are rebuilt on each tap so the checkmarks match the current isSelect
                    // flags; without removeAllViews each tap would append another full copy of the
                    // list.
                    linear_xuanzhe_neiren.removeAllViews();
                    for (int i = 0; i < reasonBeens.size(); i++) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.item_cancel_reason, null);
                        LinearLayout linear_xuanzhe = view1.findViewById(R.id.linear_xuanzhe);
                        TextView tv_reason = view1.findViewById(R.id.tv_reason);
                        ImageView image_1 = view1.findViewById(R.id.image_1);
                        tv_reason.setText(reasonBeens.get(i).getRefuse_info());
                        if (reasonBeens.get(i).isSelect) {
                            image_1.setVisibility(View.VISIBLE);
                        } else {
                            image_1.setVisibility(View.GONE);
                        }
                        // Per-row copy of i for the listener; with three reasons, tapping the
                        // second row sets selectID to 1 and flags only bean 1.
                        int j = i;
                        linear_xuanzhe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectID = j;
                                for (int k = 0; k < reasonBeens.size(); k++) {
                                    if (j == k) {
                                        reasonBeens.get(k).setSelect(true);
                                    } else {
                                        reasonBeens.get(k).setSelect(false);
                                    }
                                }
                                // After a pick the list collapses and the label shows the chosen
                                // reason's text.
                                if (reasonBeens.get(j).getRefuse_info().equals("其他")) {
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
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
            // selectID is reset to 0 for each dialog. Confirming without tapping
            // a row uses the first reason. An empty list
            // throws here.
            tv_qudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For the 其他 reason an empty detail box shows a toast and returns with the
                    // dialog still open; any other reason passes with or without typed text.
                    if (reasonBeens.get(selectID).getRefuse_info().equals("其他")) {
                        if (TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                            ToastUtil.showToast("尚未说明不通过原因");
                            return;
                        } else {
                            data = edit_shuru_neiren.getText().toString();
                        }
                    } else {
                        if (!TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                            data = reasonBeens.get(selectID).getRefuse_info() + "附：" + edit_shuru_neiren.getText().toString();
                        } else {
                            data = reasonBeens.get(selectID).getRefuse_info();
                        }
                    }
                    // The callback gets the raw detail text, which can be empty for a listed
                    // reason, and the refuse_type of the bean at selectID. For example, picking
                    // the second row and typing nothing sends an empty string and bean 1's type.
                    callBack.doWork(edit_shuru_neiren.getText().toString(),reasonBeens.get(selectID).getRefuse_type());
                    // Dismissing leads to the detach handler above, which clears the shared
                    // context and callback.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Implemented by the caller; doWork receives the typed detail text and the selected reason's
     * refuse type.
     */
    public interface PopupYearWindowCallBackAudit {
        void doWork(String reason,String refuse_type);
        void doBack();
    }
}
