/*
 * Shows a two-button dialog asking whether to sign, and routes the buttons to a
 * SignatureDialogAction. getDialog stores the context and action on the shared instance, then
 * creates CommDialog at 80% width and shows it. onCreateView inflates the layout with the stored
 * context, wiring cancel to noSignature and confirm to toSignature, each followed by dismiss.
 * Touching outside closes the dialog without calling either action, and detaching its window
 * clears the stored references.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

public class SignatureDialogUtils {
    private static SignatureDialogUtils goLoginDialogUtils;

    private Context activity;
    private CommDialog dialog;

    private SignatureDialogAction signatureDialogAction;

    public SignatureDialogUtils() {

    }

    /**
     * Every caller shares one instance, so each getDialog call overwrites the context and action
     * used by the dialog's click handlers.
     */
    public static synchronized SignatureDialogUtils getInstance(){
        if(goLoginDialogUtils==null){
            goLoginDialogUtils=new SignatureDialogUtils();
        }
        return goLoginDialogUtils;
    }

    public void getDialog(Context activity,SignatureDialogAction signatureDialogAction){
        this.activity=activity;
        this.signatureDialogAction=signatureDialogAction;

        dialog=new CommDialog(this.activity);
        // widthScale from the flyco dialog library sizes the dialog to 0.8 of the screen width.
        dialog.widthScale(0.8f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    class CommDialog extends com.flyco.dialog.widget.base.BaseDialog<CommDialog>{

        protected CommDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            // Inflation uses the context stored by getDialog, so getDialog must have set activity
            // before the view is built.
            View view= LayoutInflater.from(activity).inflate(R.layout.signature_dialog_layout,null);

            TextView tv_cancel=view.findViewById(R.id.tv_cancel);
            TextView btn_confirm=view.findViewById(R.id.tv_confirm);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs before dismiss, while the stored reference is still set; the
                    // detach handler nulls it afterwards.
                    signatureDialogAction.noSignature();
                    dismiss();
                }
            });

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    signatureDialogAction.toSignature();
                    dismiss();
                }
            });

            return view;
        }

        @Override
        public void setUiBeforShow() {

        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Once this dialog's window is gone, the shared instance keeps no context or action.
            if (dialog == this) {
                dialog = null;
                activity = null;
                signatureDialogAction = null;
            }
        }
    }
    public interface SignatureDialogAction {

        void noSignature();

        void toSignature();
    }

    }
