/*
 * Shows a right-aligned dialog for picking the reason to refuse or cancel an order from a
 * caller-supplied list of dictionary entries, and returns the choice through
 * PopupYearWindowCallBackAudit. getCommonDialog stores the list, type and callback on the shared
 * instance, then builds and shows CustomPayDialog, whose initView reads those fields to set its
 * wording and wire its clicks. Tapping the selector row inflates one row per reason, and tapping a
 * row records its index in selectID, marks only that bean as selected and shows the detail box for
 * the entry coded "99". The confirm button checks the choice and calls doWork, and detaching the
 * dialog clears the shared references.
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
import com.mitevia.qcsuser.model.RefuseReasonBean;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;

import java.util.List;

public class RefuseOrderReasonUtils {
    private static RefuseOrderReasonUtils popupWindowPrivinceListUtils;

    private Context activity;
    private PopupYearWindowCallBackAudit callBack;
    private String id;
    List<RefuseReasonBean.DataBean> reasonBeens;
    /**
     * Toast text for a missing choice or missing detail; initView replaces this default with
     * wording that depends on type.
     */
    private String messegeStr="请选择拒单原因";
    /**
     * Index into reasonBeens of the picked reason, with -1 meaning none. initView resets it for
     * every new dialog, while the beans' isSelect flags live in the caller's list and carry over
     * between openings.
     */
    private int selectID = -1;
    CustomPayDialog dialog;
    OrderWorkerActivity orderWorkerActivity;
    private String type;

    public RefuseOrderReasonUtils() {

    }
    /**
     * One shared instance. Each getCommonDialog call overwrites its context, list, callback and
     * type, and the instance keeps the last Context until that call's dialog leaves its window.
     */
    public static synchronized RefuseOrderReasonUtils getInstance() {
        if (popupWindowPrivinceListUtils == null) {
            popupWindowPrivinceListUtils = new RefuseOrderReasonUtils();
        }
        return popupWindowPrivinceListUtils;
    }

    public void getCommonDialog(Context activity, String type,String id, List<RefuseReasonBean.DataBean> reasonBeens,PopupYearWindowCallBackAudit callBack){
        this.activity = activity;
        this.id = id;
        this.reasonBeens = reasonBeens;
        this.callBack=callBack;
        this.type=type;


        // The dialog field always points to the newest dialog; the confirm handler dismisses
        // through it and onDetachedFromWindow compares against it.
        dialog = new CustomPayDialog(this.activity);
        dialog.show();
        // Window settings are applied after show(). The empty ColorDrawable replaces the default
        // window background, and Gravity.RIGHT docks the dialog to the right edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialog.setCanceledOnTouchOutside(true);//点击窗体外消失

    }

    class CustomPayDialog extends BaseDialog {

        LinearLayout linear_xuanzhe_neiren;
        LinearLayout linear_xuanzhe_kuan;
        EditText edit_shuru_neiren;
        TextView tv_cancel;
        TextView tv_dialog;
        TextView tv_quxiao_yuanyin;
        TextView tv_qudi;
        String data = "";
        public CustomPayDialog(Context context) {
            super(context);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // References are cleared only while this is still the current dialog, so an older
            // dialog detaching does not wipe the context and callback of one opened later.
            if (dialog == this) {
                dialog = null;
                activity = null;
                callBack = null;
            }
        }

        @Override
        public void initView() {
            super.initView();
            selectID=-1;
            linear_xuanzhe_kuan=findViewById(R.id.linear_xuanzhe_kuan);
            linear_xuanzhe_neiren=findViewById(R.id.linear_xuanzhe_neiren);
            edit_shuru_neiren=findViewById(R.id.edit_shuru_neiren);
            tv_cancel=findViewById(R.id.tv_cancel);
            tv_dialog=findViewById(R.id.tv_dialog);
            tv_quxiao_yuanyin = findViewById(R.id.tv_quxiao_yuanyin);
            tv_qudi = findViewById(R.id.tv_qudi);

            // The first entry's name is used only for a non-empty list whose first name is
            // non-null; otherwise "其他" is shown. The type branch below sets this label again.
            if(reasonBeens!=null && reasonBeens.size()>0 && reasonBeens.get(0).getDictName() !=null){
                tv_quxiao_yuanyin.setText(reasonBeens.get(0).getDictName());
            }else{
                tv_quxiao_yuanyin.setText("其他");
            }


            edit_shuru_neiren.setVisibility(View.GONE);//输入框是隐藏状态
            // Type "cd" selects the cancel-order hint, title, label and toast text; any other
            // value selects the refuse-order wording.
            if (type.equals("cd")) {
                edit_shuru_neiren.setHint("请输入撤单的详细原因");//请输入详细撤单原因
                tv_dialog.setText("请选择撤单原因");
                tv_quxiao_yuanyin.setText("请选择撤单原因");
                messegeStr ="请输入撤单原因";
            }else{
                edit_shuru_neiren.setHint("请输入拒单的详细原因");//请输入详细拒单原因
                tv_dialog.setText("请选择拒单原因");
                tv_quxiao_yuanyin.setText("请选择拒单原因");
                messegeStr ="请输入拒单原因";
            }

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            linear_xuanzhe_kuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linear_xuanzhe_neiren.setVisibility(View.VISIBLE);
                    // Clearing first lets repeated taps rebuild the list instead of appending a
                    // second copy of every row.
                    linear_xuanzhe_neiren.removeAllViews();
                    for (int i = 0; i < reasonBeens.size(); i++) {
                        // Each row is inflated without a parent, and its check image follows the
                        // bean's stored isSelect flag.
                        View view = LayoutInflater.from(activity).inflate(R.layout.item_cancel_reason, null);
                        LinearLayout linear_xuanzhe = view.findViewById(R.id.linear_xuanzhe);
                        TextView tv_reason = view.findViewById(R.id.tv_reason);
                        ImageView image_1= view.findViewById(R.id.image_1);

                        tv_reason.setText(reasonBeens.get(i).getDictName());
                        if (reasonBeens.get(i).isSelect) image_1.setVisibility(View.VISIBLE);
                        else image_1.setVisibility(View.GONE);

                        int position = i;
                        linear_xuanzhe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectID = position;
                                for (int k = 0; k < reasonBeens.size(); k++) {
                                    if(position==k) reasonBeens.get(k).setSelect(true);
                                    else reasonBeens.get(k).setSelect(false);
                                }
                                // Code "99" reveals the free-text box, and any other code hides
                                // it; in both cases the list collapses and the label shows the
                                // chosen name.
                                if(reasonBeens.get(position).getDictCode().equals("99")){
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(position).getDictName());
                                    edit_shuru_neiren.setVisibility(View.VISIBLE);
                                }else{
                                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                                    tv_quxiao_yuanyin.setText(reasonBeens.get(position).getDictName());
                                    edit_shuru_neiren.setVisibility(View.GONE);
                                }
                            }
                        });
                        linear_xuanzhe_neiren.addView(view);
                    }
                }
            });

            tv_qudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no row tapped, selectID is still -1, so only the toast is shown and the
                    // dialog stays open.
                    if(selectID==-1){
                        ToastUtil.showToast(messegeStr);
                    }else{
                        // For names "其他" or "其它" the typed text is required, and an empty box
                        // returns early with the dialog still open. For other names, data becomes
                        // the name alone, or name + "附：" + text, e.g. name "A" with text "B" gives
                        // "A附：B".
                        if(reasonBeens.get(selectID).getDictName().equals("其他") || reasonBeens.get(selectID).getDictName().equals("其它")){
                            if(TextUtils.isEmpty(edit_shuru_neiren.getText().toString())){
                                ToastUtil.showToast(messegeStr);
                                return;
                            }else{
                                data=edit_shuru_neiren.getText().toString();
                            }
                        }else{
                            if(TextUtils.isEmpty(edit_shuru_neiren.getText().toString())){
                                data=reasonBeens.get(selectID).getDictName();
                            }else{
                                data=reasonBeens.get(selectID).getDictName()+"附："+edit_shuru_neiren.getText().toString();
                            }
                        }
                        // doWork receives the raw typed text, which may be empty, plus the
                        // selected name; the dialog is then dismissed through the shared field.
                        callBack.doWork(edit_shuru_neiren.getText().toString(),reasonBeens.get(selectID).getDictName());
                        dialog.dismiss();
                    }
                }
            });

        }

        @Override
        public int layoutId() {
            return R.layout.order_cancel_dialog;
        }
    }



    public interface PopupYearWindowCallBackAudit {
        void doBack();

        /**
         * reason is the text typed in the detail box and originalReason is the selected entry's
         * dictionary name.
         */
        void doWork(String reason,String originalReason);

    }

}
