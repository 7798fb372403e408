/*
 * Shows a tip dialog at 80% of the screen width, with a message and a check toggle, for one of
 * three tip types (0, 1, 2). The toggle state for each type is kept in a separate boolean on the
 * shared instance, so a later dialog of the same type opens with the last state. On confirm, if
 * that type's toggle is checked, 1 is saved under a preference key specific to the type; the
 * dialog is then dismissed and action.confrim is called. For any other type value, the toggle does
 * nothing and nothing is saved.
 */
package com.mitevia.qcsuser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.Const;

public class PopSeleteTypeTipUtils {
    private static PopSeleteTypeTipUtils PopShowGuangGaoUtils;
    private Activity activity;
    private Action action;
    private int type;
    /**
     * isShow, isShow1 and isShow2 hold the toggle states for types 0, 1 and 2. They live on the
     * singleton, not the dialog, so they outlast each dialog.
     */
    private boolean isShow;
    private boolean isShow1;
    private boolean isShow2;
    private CommDialog dialog;

    public static synchronized PopSeleteTypeTipUtils getInstance() {
        if (PopShowGuangGaoUtils == null) {
            PopShowGuangGaoUtils = new PopSeleteTypeTipUtils();
        }
        return PopShowGuangGaoUtils;
    }


    public void getDialog(Activity activity, final Action action, String message, int type) {
        this.activity = activity;
        this.action = action;
        dialog = new CommDialog(this.activity, message);
        // type is assigned before show(), so the view set up for the dialog reads the new type
        // rather than the previous call's.
        this.type = type;
        dialog.widthScale(0.8f);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

    }


    public interface Action {
        void close();

        void confrim();
    }


    class CommDialog extends com.flyco.dialog.widget.base.BaseDialog<CommDialog> {

        private String message;

        protected CommDialog(Context context, String message) {
            super(context);
            this.message = message;
        }

        @Override
        public View onCreateView() {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_pup_select_type_tip, null);
            TextView tv_content = view.findViewById(R.id.tv_content);
            LinearLayout ll_select = view.findViewById(R.id.ll_select);
            ImageView iv_select = view.findViewById(R.id.iv_select);
            Button btn_confirm = view.findViewById(R.id.btn_confirm);

            if (!TextUtils.isEmpty(message)) {
                tv_content.setText(message);
            }
            // Maps the type to its flag: 0 → isShow, 1 → isShow1, 2 → isShow2, any other → false.
            // Only the checked state sets an icon; otherwise the layout's own image stays.
            boolean checked = type == 0 ? isShow : type == 1 ? isShow1 : type == 2 && isShow2;
            if (checked) {
                iv_select.setImageResource(R.drawable.icon_type_selected);
            }

            ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the current type's flag and swaps the icon to match. An
                    // unknown type matches no case and nothing changes.
                    switch (type) {
                        case 0:
                            if (isShow) {
                                isShow = false;
                                iv_select.setImageResource(R.drawable.icon_type_unselected);
                            } else {
                                isShow = true;
                                iv_select.setImageResource(R.drawable.icon_type_selected);

                            }
                            break;
                        case 1:
                            if (isShow1) {
                                isShow1 = false;
                                iv_select.setImageResource(R.drawable.icon_type_unselected);
                            } else {
                                isShow1 = true;
                                iv_select.setImageResource(R.drawable.icon_type_selected);

                            }
                            break;
                        case 2:
                            if (isShow2) {
                                isShow2 = false;
                                iv_select.setImageResource(R.drawable.icon_type_unselected);
                            } else {
                                isShow2 = true;
                                iv_select.setImageResource(R.drawable.icon_type_selected);
                            }
                            break;
                    }
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A value is written only when the toggle is checked. Unchecking writes
                    // nothing, so a 1 saved earlier stays. For example, type 1 checked saves 1
                    // under is_show_jjwx_tip.
                    switch (type) {
                        case 0:
                            if (isShow) {
                                SharedPrefUtil.saveInt(activity, Const.is_show_cgwx_tip, 1);
                            }
                            break;
                        case 1:
                            if (isShow1) {
                                SharedPrefUtil.saveInt(activity, Const.is_show_jjwx_tip, 1);
                            }
                            break;
                        case 2:
                            if (isShow2) {
                                SharedPrefUtil.saveInt(activity, Const.is_show_azdj_tip, 1);

                            }
                            break;
                    }
                    // activity is used for the save before dismiss, because the detach that
                    // follows dismiss sets activity to null.
                    dismiss();
                    if (action != null) {
                        action.confrim();
                    }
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
            // action is kept: the confirm button reads it right after dismiss(), which runs this.
            if (dialog == this) {
                dialog = null;
                activity = null;
            }
        }

    }


}
