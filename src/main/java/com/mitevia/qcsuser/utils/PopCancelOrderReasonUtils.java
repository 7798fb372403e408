/*
 * Shows a right-docked dialog for choosing an order cancellation reason from dictionary entries
 * and hands the resulting reason text to PopupYearWindowCallBack. getCommonDialog fills the shared
 * singleton fields and opens a new CustomPayDialog, whose listeners read those fields when
 * clicked. Tapping the label row lists every entry by dict name. A row tap records selectID, flags
 * only that entry and collapses the list, and the entry with dict code 99 also reveals a free-text
 * box. The confirm button validates the input, builds one reason string and passes it to doWork
 * before dismissing.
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
import com.mitevia.qcsuser.model.CancelOrderReasonModel;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;

import java.util.List;

/**
 * Same singleton pattern as the audit dialog. The context, list and callback are replaced on each
 * getCommonDialog call, and every listener reads the latest ones. The context, callback and dialog
 * are dropped once that dialog leaves its window.
 */
public class PopCancelOrderReasonUtils {
    private static PopCancelOrderReasonUtils popupWindowPrivinceListUtils;
    private Context activity;
    OrderWorkerActivity orderWorkerActivity;
    CustomPayDialog dialog;
    private PopupYearWindowCallBack callBack;
    private String id;
    List<CancelOrderReasonModel.ReasonBean> reasonBeens;
    /**
     * Position in reasonBeens of the last tapped row; the confirm button indexes the list with it,
     * so it must stay below the list size.
     */
    private int selectID;

    public static synchronized PopCancelOrderReasonUtils getInstance() {
        if (popupWindowPrivinceListUtils == null) {
            popupWindowPrivinceListUtils = new PopCancelOrderReasonUtils();
        }
        return popupWindowPrivinceListUtils;
    }

    /**
     * The list is held by reference, so isSelect flags written by row taps remain on the caller's
     * beans for the next dialog, whereas selectID restarts at 0.
     */
    public void getCommonDialog(Context context, String id, List<CancelOrderReasonModel.ReasonBean> reasonBeens, PopupYearWindowCallBack callBack) {
        activity = context;
        this.id=id;
        this.reasonBeens = reasonBeens;
        this.selectID = 0;
        this.callBack= callBack;
        dialog = new CustomPayDialog(activity);
        dialog.show();
        // Window settings come after show(): the default ColorDrawable is transparent, and RIGHT
        // pins the dialog to the right edge.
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
            // The identity check stops a stale dialog that detaches late from wiping the fields a
            // newer getCommonDialog call has just set.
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
            tv_quxiao_yuanyin = findViewById(R.id.tv_quxiao_yuanyin);
            tv_qudi = findViewById(R.id.tv_qudi);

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
                    // Clearing first keeps repeated taps from stacking duplicate copies of the
                    // list; each rebuild draws the checkmarks from the beans' isSelect flags.
                    linear_xuanzhe_neiren.removeAllViews();
                    for (int i = 0; i < reasonBeens.size(); i++) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.item_cancel_reason, null);
                        LinearLayout linear_xuanzhe = view1.findViewById(R.id.linear_xuanzhe);
                        TextView tv_reason = view1.findViewById(R.id.tv_reason);
                        ImageView image_1 = view1.findViewById(R.id.image_1);
                        tv_reason.setText(reasonBeens.get(i).getDictName());
                        if (reasonBeens.get(i).isSelect) {
                            image_1.setVisibility(View.VISIBLE);
                        } else {
                            image_1.setVisibility(View.GONE);
                        }
                        // Per-row copy of i for the listener; tapping the third of four rows makes
                        // selectID 2 and leaves only bean 2 flagged.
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
                                // dict code "99" lets the user type a free-text reason
                                if (reasonBeens.get(j).getDictCode().equals("99")) {
                                    edit_shuru_neiren.setVisibility(View.VISIBLE);
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(j).getDictName());
                                } else {
                                    // Picking any other entry hides the text box again, and text
                                    // typed earlier for code 99 stays in the box but is not read
                                    // at confirm for this entry.
                                    edit_shuru_neiren.setVisibility(View.GONE);
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(j).getDictName());
                                }
                            }
                        });
                        linear_xuanzhe_neiren.addView(view1);
                    }
                }
            });
            // selectID is reset to 0 for each dialog. Confirming without picking a row
            // uses the first reason, and an empty list throws.
            tv_qudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With code 99 the typed text alone becomes the reason, and an empty box shows
                    // a toast and keeps the dialog open.
                    if (reasonBeens.get(selectID).getDictCode().equals("99")) {
                        if (TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                            ToastUtil.showToast("尚未说明取消原因");
                            return;
                        } else {
                            data = edit_shuru_neiren.getText().toString();
                        }
                    } else {
                        // In this code only a row tap sets the label, so a blank label stops the
                        // confirm with a toast; otherwise the chosen entry's dict name becomes the
                        // reason.
                        if (TextUtils.isEmpty(tv_quxiao_yuanyin.getText().toString())) {
                            data = "";
                            ToastUtil.showToast("请选择取消订单原因");
                            return;
                        } else {
                            data = reasonBeens.get(selectID).getDictName();
                        }
                    }
                     // For example, picking an entry named N sends "N", and picking code 99 and
                     // typing abc sends "abc". Dismissing then detaches the dialog, which clears
                     // the shared callback and context.
                     callBack.doWork(data);
                     dialog.dismiss();
                }
            });
        }
    }

    /**
     * Implemented by the caller; doWork receives the single reason string built at confirm.
     */
    public interface PopupYearWindowCallBack {
        void doWork(String reason);
        void doBack();
    }
}
