/*
 * Shows an agreement dialog at 80% of the screen width whose three controls forward to a
 * caller-supplied listener. The agreement text asks for the agreement page, while cancel and
 * confirm report the choice and then close the dialog.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

/**
 * Singleton for the agreement-check dialog. Each getDialog call replaces the stored context and
 * listener, and button clicks go to the latest listener. Both are dropped once that dialog leaves
 * its window.
 */
public class QiDongPageXyDialogUtils {
    private static QiDongPageXyDialogUtils goLoginDialogUtils;
    private ActionListener actionListener;

    public static synchronized QiDongPageXyDialogUtils getInstance() {
        if (goLoginDialogUtils == null) {
            goLoginDialogUtils = new QiDongPageXyDialogUtils();
        }
        return goLoginDialogUtils;
    }

    class CommDialog extends com.flyco.dialog.widget.base.BaseDialog<CommDialog> {
        protected CommDialog(Context context) {
            super(context);
        }

        @Override
        public void setUiBeforShow() {
        }

        @Override
        public View onCreateView() {
            // Inflates with the outer activity field, which getDialog sets before constructing
            // this dialog.
            View inflate = LayoutInflater.from(activity).inflate(R.layout.check_xy_dialog_layout, null);
            TextView tv_register_xy = (TextView) inflate.findViewById(R.id.tv_register_xy);
            Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
            Button btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);
            tv_register_xy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Tapping the agreement link leaves the dialog open.
                   actionListener.toXyPage();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before dismiss while the shared field still holds it,
                    // because dismissing can lead to onDetachedFromWindow, which clears that
                    // field.
                    actionListener.cancel();
                    dismiss();
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.accept();
                    dismiss();
                }
            });
            return inflate;
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clears shared state only if this is still the current dialog. If getDialog ran again
            // before an older dialog detached, the older one's detach leaves the newer context and
            // listener alone.
            if (dialog == this) {
                dialog = null;
                activity = null;
                actionListener = null;
            }
        }
    }

    private CommDialog dialog;
    private Context activity;
    public void getDialog(Context activity, ActionListener actionListener) {
        this.activity = activity;
        this.actionListener = actionListener;
        dialog = new CommDialog(this.activity);
        dialog.widthScale(0.8f);
        dialog.show();
        // Taps outside are ignored, so the user must press a button.
        dialog.setCanceledOnTouchOutside(false);
    }
    public interface ActionListener {
        void cancel();

        void accept();

        void toXyPage();
    }
}
