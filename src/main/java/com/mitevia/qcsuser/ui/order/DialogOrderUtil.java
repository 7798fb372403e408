/*
 * Builds and shows bottom-anchored order dialogs through one shared instance. getInstance stores
 * the latest Context in a static field, and showOrderMoreButtonDialog inflates a grid of order
 * buttons against that context. Tapping an enabled button passes its identification to the
 * registered sure-listener and closes the dialog. The last dialog shown is kept in a static field
 * so that dismissDialog can close it from any caller.
 */
package com.mitevia.qcsuser.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderButtonAdapter;
import com.mitevia.qcsuser.orderDetail.ButtonModel;

import java.util.List;

/**
 * 显示dialog
 */
public class DialogOrderUtil implements View.OnClickListener {

    /**
     * 单体对象
     */
    private static DialogOrderUtil popupWindowUtil;

    /**
     * 上下文
     */
    private static Context mContext;

    /**
     * The most recently created dialog. Each call to showOrderMoreButtonDialog replaces it, so
     * dismissDialog only reaches the latest one.
     */
    static Dialog dialog;
    OnDialogClicklister onClicklistener;
    OnDialogClicklister2 onDialogClicklister2;
    OnDialogSureListener onSureListener;

    String cancleReson = "";
    String otherContent;
    String xcpCode = "";

    /**
     * Overwrites the stored context on every call, even when the instance already exists, so later
     * dialogs inflate against the most recent caller's context.
     */
    public static DialogOrderUtil getInstance(Context context) {
        mContext = context;
        if (popupWindowUtil == null) {
            popupWindowUtil = new DialogOrderUtil();
        }
        return popupWindowUtil;
    }

    public interface OnDialogClicklister2 {
        void onClick(String... strings);

        void onClick1(String... strings);

        void onClick2(String... strings);
    }

    public void setOnDialogClicklister2(OnDialogClicklister2 onDialogClicklister2) {
        this.onDialogClicklister2 = onDialogClicklister2;
    }

    public interface OnDialogSureListener {
        void onSureButton(String... strings);
    }

    public void setOnSureListener(OnDialogSureListener onDialogClicklister) {
        this.onSureListener = onDialogClicklister;
    }

    public interface OnDialogClicklister {
        void onClickSure(String... strings);

        void onClickCancle(String... strings);
    }

    public void setOnClicklistener(OnDialogClicklister onClicklistener) {
        this.onClicklistener = onClicklistener;
    }

    public void showMessageDialog(String title,OnDialogClicklister onClicklistener) {
        setOnClicklistener(onClicklistener);
    }
    /**
     * Registers the listener before building the dialog, because the grid's click handler reads
     * onSureListener when a tap arrives. xcpCode is reset to empty on each call.
     */
    public void showOrderMoreButtonDialog(String title,final List<ButtonModel> listButton,OnDialogSureListener onClicklistener) {
        setOnSureListener(onClicklistener);
        xcpCode = "";
        dialog = new Dialog(mContext, R.style.DialogBg);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popu_button, null);
        TextView tv_bottom_shou =  contentView
                .findViewById(R.id.tv_bottom_shou);
        GridView dialog_gridview = contentView
                .findViewById(R.id.dialog_gridview);
        OrderButtonAdapter buttonAdapter = new OrderButtonAdapter(mContext,R.layout.item_order_buttom,listButton);
        dialog_gridview.setAdapter(buttonAdapter);
        dialog_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose flag equals "1" react; any other value leaves the dialog open
                // and calls nothing. The flag must be non-null, since equals is called on it.
                if(listButton.get(position).getIsLick().equals("1")){
                    onSureListener.onSureButton(listButton.get(position).getIdentification());
                    dialog.dismiss();
                }
            }
        });
        // The bottom text closes the dialog without calling the listener.
        tv_bottom_shou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog to the bottom of the screen; a touch outside it cancels the dialog.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating. At density 1.5, 15 dp gives
     * 22.5 + 0.5 = 23.0, which becomes 23 px.
     */
    protected int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Does nothing when no dialog has been created yet; otherwise it dismisses the last one shown.
     */
    public static void dismissDialog() {

        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
