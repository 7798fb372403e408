/*
 * Builds and shows the app's Android dialogs: each show method inflates a layout, wraps it in a
 * Dialog, binds texts and click handlers, calls show() inside a try block that swallows failures,
 * and returns the dialog so the caller can close it later. Results go back through small callback
 * interfaces declared alongside, such as MessageDialogListener for button prompts and
 * MessageListener or SkillMessageListener for input sheets. Many prompts share one convention: a
 * button handler puts a Boolean true tag on the view R.id.popup_content before dismissing, and the
 * cancel and dismiss listeners read that tag to tell the caller whether a button closed the
 * dialog. The skill picker keeps its selection in the visibility of seven tagged views, and the
 * two reason sheets keep unsent text in ACache between openings.
 */
package com.mitevia.qcsuser.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BusinessTypeAdapter;
import com.mitevia.qcsuser.adapter.SkillAdapter;
import com.mitevia.qcsuser.model.SkillModel;
import com.mitevia.qcsuser.model.Upfitter;
import com.mitevia.qcsuser.ui.ChangePassActivity;
import com.mitevia.qcsuser.ui.invoice.CodeNameBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.dialog.utils.CornerUtils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 弹出常用对话框工具类
 */
public class DialogUtils {


    /**
     * Dismisses any dialog returned by the methods below and ignores a null argument, so callers
     * can pass a dialog reference that may never have been created.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Two-button prompt with fixed cancel and confirm labels; the left button stays visible
     * because the last argument passed on is false.
     */
    public static Dialog showMessageDialog(final Activity context, String content,
                                           final MessageDialogListener listener) {
        return showMessageDialog(context, content, listener, "取消", "确定", false);
    }

    /**
     * Same prompt with a different fixed left label; passing b as true hides the left button so
     * only the confirm button remains.
     */
    public static Dialog showMessageDialog(final Activity context, String content,
                                           final MessageDialogListener listener, boolean b) {
        return showMessageDialog(context, content, listener, "关闭", "确定", b);
    }

    /**
     * Core two-button prompt that the two overloads above delegate to. Content goes through
     * Html.fromHtml, so simple markup in it is styled, and null or empty content shows an empty
     * message. The show step checks only that context is not null, not whether an activity is
     * finishing, because the parameter is a plain Context.
     */
    public static Dialog showMessageDialog(final Context context, String content,
                                           final MessageDialogListener listener, String lbtnText, String rbtnText, boolean b) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        popupText.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "" : content));
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setText(lbtnText);
        // GONE rather than INVISIBLE removes the left button from layout, so the right button can
        // take the space it frees.
        if (b) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                // Marking popup_content before dismiss is what lets the dismiss listener below
                // report isbtn as true; without it a button close would look the same as a
                // back-press or an outside tap.
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setText(rbtnText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Android's Dialog.cancel() calls the cancel listener and then dismisses, so a back-press
        // or outside tap reaches listener.onCancel twice, both times with isbtn false, while a
        // button close only dismisses and reaches it once with isbtn true.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                // A missing tag, or one that is not a Boolean, leaves isbtn false.
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });

        // Any exception from show() is swallowed and the dialog is still returned, so the caller
        // may hold a dialog that never appeared.
        if (context != null) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * 添加品牌
     */
    public static Dialog showAddBrankDialig(final Context context, final MessageListener listener) {
        // Text-entry dialog for a brand name: the confirm button passes the trimmed text to
        // listener.message together with the EditText, and touching outside cancels it. The cancel
        // and dismiss listeners here read the popup_content tag but report nothing to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_brank_layout, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        final EditText popupText = (EditText) dialog.findViewById(R.id.message);

        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setText("取消");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setText("确认");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Empty or whitespace-only input shows a toast and returns before the dismiss,
                    // so the dialog stays open for correction; for example "  " trims to empty and
                    // is rejected, while " A " is delivered as "A". With a null listener the check
                    // is skipped and the dialog just closes.
                    if (popupText.getText() == null || TextUtils.isEmpty(popupText.getText().toString().trim())) {
                        ToastUtil.showToast("请填写品牌名称");
                        return;
                    }
                    listener.message(popupText, popupText.getText().toString().trim());
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
            }
        });

        if (context != null) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        return dialog;
    }


    /**
     * Same two-button flow and popup_content tagging as showMessageDialog, plus the drawable
     * resource picId shown in the ImageView above the message. Outside taps are turned off, but
     * the back key can still cancel because the dialog stays cancelable.
     */
    public static Dialog showPicMessageDialog(final Context context, String content,
                                              final MessageDialogListener listener, String lbtnText, String rbtnText, boolean b, int picId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_order_success_layout, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        ImageView imv = (ImageView) dialog.findViewById(R.id.imv);
        imv.setImageResource(picId);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        popupText.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "" : content));
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setText(lbtnText);
        if (b) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setText(rbtnText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });

        if (context != null) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        return dialog;
    }


    /**
     * Single-button notice. layoutid 0 selects the default layout; any other id is inflated
     * instead and must contain popup_bt_ok and popup_content, plus message whenever content is
     * non-empty. The message is set only for non-empty content, so otherwise the layout's own text
     * shows. Content is set as plain text here, not through Html.fromHtml.
     */
    public static Dialog showQCSMessageDialogBylayout(final Activity context, String content,
                                                      final MessageDialogListener listener, int layoutid) {
        View view = null;
        if (layoutid == 0) {
            view = context.getLayoutInflater().inflate(R.layout.uc_lendcommon_dialog, null);
        } else {
            view = context.getLayoutInflater().inflate(layoutid, null);
        }
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        if (!TextUtils.isEmpty(content)) {
            popupText.setText(TextUtils.isEmpty(content) ? "" : content);
        }
        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });


        if (context != null) {
            try {
                // The Activity-based variants skip show() while the activity is finishing, so no
                // dialog is attached to an activity that is being torn down.
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }


    /**
     * Titled confirm dialog on address_delete_dialog. A null or empty title, left or right
     * argument falls back to a fixed default text, and the title color is forced to dark grey
     * 0xff333333. Content goes through Html.fromHtml and is set only when non-empty. Both buttons
     * follow the popup_content tag convention.
     */
    public static Dialog showQCSMessageDialogCommon(final Activity context, String content, String title, String left, String right,
                                                    final MessageDialogListener listener) {
        View view = context.getLayoutInflater().inflate(R.layout.address_delete_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);

        TextView commonTitle = (TextView) dialog.findViewById(R.id.commonTitle);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        if (!TextUtils.isEmpty(content)) {
            popupText.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "" : content));
        }
        commonTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        commonTitle.setTextColor(0xff333333);
        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setText(TextUtils.isEmpty(right) ? "确定" : right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setText(TextUtils.isEmpty(left) ? "取消" : left);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickLeft(v);
                    }
                    dialog.findViewById(R.id.popup_content).setTag(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * 系统弹出窗口
     */
    public static Dialog showAppDialog(final Activity context, String title, String content,
                                       final MessageDialogListener listener, String rightText, boolean showLeft) {

        // Titled notice on popup_dialog. Title and content are set as plain text, not HTML.
        // showLeft false hides the left button with GONE, and an empty rightText keeps the label
        // from the layout.
        View view = context.getLayoutInflater().inflate(R.layout.popup_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        // With cancel disabled, back-press does nothing and the cancel listener is not reached;
        // the dialog closes only through its buttons or a caller's dismiss, each reported once
        // through the dismiss listener.
        dialog.setCancelable(false);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(title);
        popupText.setText(content);
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (showLeft) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * Callback for the button dialogs. onCancel is wired to both the cancel and the dismiss
     * listener, so it runs on every close, and on a back-press or outside tap it runs twice; isbtn
     * is true once a left or right button has set the popup_content tag, false otherwise.
     */
    public interface MessageDialogListener {
        public void onCancel(DialogInterface dialog, boolean isbtn);

        public void onClickLeft(View v);

        public void onClickRight(View v);
    }


    /**
     * Non-cancelable notice on version_popup_dialog. Its right button calls onClickRight and sets
     * the popup_content tag but does not dismiss, so the dialog stays up until the left button is
     * pressed or the caller closes it, for example with closeDialog.
     */
    public static Dialog showAppDialog(final Activity context, String title, String content,
                                       final MessageDialogListener listener) {

        View view = context.getLayoutInflater().inflate(R.layout.version_popup_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView popupText = (TextView) dialog.findViewById(R.id.message);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(title);
        popupText.setText(content);
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                // Because the tag is set here with no dismiss, a later close through closeDialog
                // still reports isbtn as true once the right button has been pressed.
                dialog.findViewById(R.id.popup_content).setTag(true);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }

    /**
     * Single-method callback that hands a Dialog back to the caller.
     */
    public static interface DialogListener {
        public void onClick(Dialog dialog);
    }

    /**
     * 初始密码提示
     */
    public static Dialog showInitialPasswordDialog(final Activity context, String content) {
        // Built as a plain Dialog with no app style. The view gets a white rounded background from
        // CornerUtils with radius 5, and the window background is made transparent, so only the
        // rounded shape shows. There is no listener; back-press and outside taps simply close it.
        View view = context.getLayoutInflater().inflate(R.layout.isinitial_psd_dialog, null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), 5));
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView popupText = (TextView) dialog.findViewById(R.id.tv_content);
        popupText.setText(content);
        Button leftButton = (Button) dialog.findViewById(R.id.btn_confirm);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens ChangePassActivity through JumpClass.page and then dismisses the
                // dialog.
                JumpClass.page(context, ChangePassActivity.class);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }

    /**
     * Delegates with h 743, w 981 and lb false, so the content view spans the screen width and its
     * height is 743*width/981. On a screen 1080 pixels wide that gives 802440/981 = 817 pixels
     * after integer division.
     */
    public static Dialog showMessageDialogByLayout(final Activity context, final MessageDialogListener listener,
                                                   int layoutid, String content) {
        return showMessageDialogByLayout(context, listener, layoutid, content, 743, 981, false);
    }


    /**
     * 自设置布局、宽高
     */
    public static Dialog showMessageDialogByLayout(final Activity context, final MessageDialogListener listener,
                                                   int layoutid, String content, int h, int w, boolean lb) {
        // Inflates a caller-supplied layout and sizes it from the screen: h and w give the
        // height-to-width ratio, and the height is h*width/w in integer arithmetic, so w must not
        // be zero.
        View view = context.getLayoutInflater().inflate(layoutid, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        // With lb true the layout must hold a view R.id.root whose parent is a LinearLayout. root
        // gets the screen width minus 80 dp and a height scaled by h/w, while the outer view is
        // stretched to the full screen size around it. For example, with a 1080-pixel screen where
        // dp2px(80) returns 240, the width is 840, and with h 743 and w 981 the height is
        // 624120/981 = 636.
        if (lb) {
            View root = dialog.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context) - (int) TDevice.dp2px(80);
            int high = h * width / w;
            params.height = high;
            params.width = width;
            root.setLayoutParams(params);

            // The cast relies on the inflated view sitting in the dialog's content frame, which is
            // a FrameLayout, after setContentView.
            FrameLayout.LayoutParams paramsv = (FrameLayout.LayoutParams) view.getLayoutParams();
            int widthv = ScreenUtils.getScreenWidth(context);
            int highv = ScreenUtils.getScreenHeight(context);
            paramsv.height = highv;
            paramsv.width = widthv;
            view.setLayoutParams(paramsv);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context);
            int high = h * width / w;
            params.height = high;
            params.width = width;
            view.setLayoutParams(params);
        }
        // The buttons and the message view are optional here; each is wired only if the layout
        // contains it. popup_content must still exist, because the button handlers tag it and the
        // close listeners read it.
        View leftButton = dialog.findViewById(R.id.popup_bt_cancle);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickLeft(v);
                    }
                    dialog.findViewById(R.id.popup_content).setTag(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        View rightButton = dialog.findViewById(R.id.popup_bt_ok);
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickRight(v);
                    }
                    dialog.findViewById(R.id.popup_content).setTag(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        TextView message = (TextView) dialog.findViewById(R.id.message);
        if (message != null && !TextUtils.isEmpty(content)) {
            message.setText(content);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * Same sizing and wiring as the seven-argument overload. When btn is non-empty it replaces the
     * right button's text, so that view must then be a TextView or a subclass of it, because it is
     * cast before setText.
     */
    public static Dialog showMessageDialogByLayout(final Activity context, final MessageDialogListener listener,
                                                   int layoutid, String content, int h, int w, boolean lb, String btn) {
        View view = context.getLayoutInflater().inflate(layoutid, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        if (lb) {
            View root = dialog.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context) - (int) TDevice.dp2px(80);
            int high = h * width / w;
            params.height = high;
            params.width = width;
            root.setLayoutParams(params);

            FrameLayout.LayoutParams paramsv = (FrameLayout.LayoutParams) view.getLayoutParams();
            int widthv = ScreenUtils.getScreenWidth(context);
            int highv = ScreenUtils.getScreenHeight(context);
            paramsv.height = highv;
            paramsv.width = widthv;
            view.setLayoutParams(paramsv);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context);
            int high = h * width / w;
            params.height = high;
            params.width = width;
            view.setLayoutParams(params);
        }
        View leftButton = dialog.findViewById(R.id.popup_bt_cancle);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickLeft(v);
                    }
                    dialog.findViewById(R.id.popup_content).setTag(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        View rightButton = dialog.findViewById(R.id.popup_bt_ok);
        if (rightButton != null) {
            if (!TextUtils.isEmpty(btn)) {
                ((TextView) rightButton).setText(btn);
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickRight(v);
                    }
                    dialog.findViewById(R.id.popup_content).setTag(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        TextView message = (TextView) dialog.findViewById(R.id.message);
        if (message != null && !TextUtils.isEmpty(content)) {
            message.setText(content);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }

    /**
     * Bottom sheet for rating the worker named by upfitter.name on three star bars, with an
     * optional comment. The submit button is stretched to the full screen width.
     */
    public static Dialog showDialogRating(final Activity context, final Upfitter upfitter, final ScoreListener scoreListener) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_rating_layout, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // ActionSheetDialogStyle plus bottom gravity pins the sheet to the bottom edge, and the x
        // and y offsets on the window attributes are zeroed.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        final Button button = (Button) dialog.findViewById(R.id.button);
        View dialog_close = dialog.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        final SimpleRatingBar scoreRatingBar1 = (SimpleRatingBar) dialog.findViewById(R.id.scoreRatingBar1);
        final SimpleRatingBar scoreRatingBar2 = (SimpleRatingBar) dialog.findViewById(R.id.scoreRatingBar2);
        final SimpleRatingBar scoreRatingBar3 = (SimpleRatingBar) dialog.findViewById(R.id.scoreRatingBar3);
        final EditText codeMessge = (EditText) dialog.findViewById(R.id.codeMessge);
        TextView ratingName = (TextView) dialog.findViewById(R.id.ratingName);
        ratingName.setText(String.format("评价%s师傅", upfitter.name));

        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = width;
        button.setLayoutParams(params);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (upfitter != null) {
                    // Ratings are cut to int, so 3.5 stars counts as 3 and anything below 1 counts
                    // as 0. Any bar at 0 shows a toast and returns without calling the listener.
                    int score1 = (int) scoreRatingBar1.getRating();
                    int score2 = (int) scoreRatingBar2.getRating();
                    int score3 = (int) scoreRatingBar3.getRating();
                    if (score1 == 0 || score2 == 0 || score3 == 0) {
                        ToastUtil.showToast("没有星级哦，打个星吧！");
                        return;
                    }
                    // The map carries the three star levels as strings and the upfitter's
                    // workerId. evaluationComment is added only when the comment box is non-empty,
                    // so ratings 4, 5 and 3 with no text give four entries.
                    HashMap<String, String> parameter = new HashMap<>();
                    parameter.put("fksdLevel", String.valueOf((int) scoreRatingBar1.getRating()));
                    parameter.put("fwtdLevel", String.valueOf((int) scoreRatingBar2.getRating()));
                    parameter.put("sfjnLevel", String.valueOf((int) scoreRatingBar3.getRating()));
                    parameter.put("workerId", upfitter.workerId);
                    String codem = codeMessge.getText().toString();
                    if (!TextUtils.isEmpty(codem)) {
                        parameter.put("evaluationComment", codem);
                    }
                    if (scoreListener != null) {
                        // The callback receives the sheet's inflated root view, captured from the
                        // enclosing method, not the clicked button v.
                        scoreListener.message(view, parameter);
                    }
                }
            }
        });

        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * Receives the root view and the parameter map built in showDialogRating.
     */
    public static interface ScoreListener {
        public void message(View view, HashMap<String, String> parameter);
    }

    /**
     * Bottom sheet asking for a reason text. The field is prefilled from the ACache entry
     * "reason", so text left there by an earlier cancel comes back.
     */
    public static Dialog showDialogExamine(final Activity context, final MessageListener messageListener) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_examine_layout, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        final Button button = (Button) dialog.findViewById(R.id.button);
        View dialog_close = dialog.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        final EditText reason = (EditText) dialog.findViewById(R.id.reason);
        // Any exception from the cache read is swallowed, and the field keeps the text it had when
        // inflated.
        try {
            String reasonStr = ACache.get(AppContext.getInstance()).getAsString("reason");
            reason.setText(reasonStr);
        } catch (Exception e) {
        }
        // Here buttonLine, not the button itself, is stretched to the screen width.
        int width = ScreenUtils.getScreenWidth(context);
        View buttonLine = dialog.findViewById(R.id.buttonLine);
        ViewGroup.LayoutParams params = buttonLine.getLayoutParams();
        params.width = width;
        buttonLine.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Non-empty text goes to messageListener.message with the clicked button as the
                // view. An empty field only shows a toast.
                String reasonStr = reason.getText().toString();
                if (TextUtils.isEmpty(reasonStr)) {
                    ToastUtil.showToast("请填写理由");
                    return;
                } else {
                    if (messageListener != null) {
                        messageListener.message(v, reasonStr);
                    }
                }
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        // Only a cancel, from back-press or an outside tap, stores non-empty unsent text under
        // "reason" for the next opening to prefill. The close icon and the submit button call
        // dismiss, which does not reach this listener. The listener is attached after show(),
        // which still covers a cancel because any cancel happens later.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                String reasonStr = reason.getText().toString();
                if (!TextUtils.isEmpty(reasonStr)) {
                    ACache.get(AppContext.getInstance()).put("reason", reasonStr);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {

            }
        });
        return dialog;
    }

    /**
     * 取消理由的Dialog
     */
    public static Dialog showDialogCancel(final Activity context, final MessageListener messageListener) {
        // Reason sheet built the same way as showDialogExamine but on its own layout. Both read
        // and write the same "reason" cache key, so text left by a cancel in one prefills the
        // other.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_cancel_layout, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        final Button button = (Button) dialog.findViewById(R.id.button);
        View dialog_close = dialog.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final EditText reason = (EditText) dialog.findViewById(R.id.reason);
        try {
            String reasonStr = ACache.get(AppContext.getInstance()).getAsString("reason");
            reason.setText(reasonStr);
        } catch (Exception e) {
        }
        int width = ScreenUtils.getScreenWidth(context);
        View buttonLine = dialog.findViewById(R.id.buttonLine);
        ViewGroup.LayoutParams params = buttonLine.getLayoutParams();
        params.width = width;
        buttonLine.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String reasonStr = reason.getText().toString();
                if (TextUtils.isEmpty(reasonStr)) {
                    ToastUtil.showToast("请填写理由");
                    return;
                } else {
                    if (messageListener != null) {
                        messageListener.message(v, reasonStr);
                    }
                }
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                String reasonStr = reason.getText().toString();
                if (!TextUtils.isEmpty(reasonStr)) {
                    ACache.get(AppContext.getInstance()).put("reason", reasonStr);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {

            }
        });
        return dialog;
    }


    /**
     * Receives the text entered in the brand and reason dialogs; the view is the EditText for the
     * brand dialog and the clicked button for the reason sheets.
     */
    public static interface MessageListener {
        public void message(View view, String text);
    }

    /**
     * 业务选择的Dialog
     */
    public static Dialog showBusinessTypeDialog(final Activity context, final BusinessTypeListener messageListener,
                                                final List<CodeNameBean> list) {
        // Full-width bottom sheet that shows CodeNameBean entries in a grid. The window width is
        // taken from the default display, and touching outside closes the sheet.
        View view = context.getLayoutInflater().inflate(R.layout.layout_business_type_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        GridView gv_type = (GridView) dialog.findViewById(R.id.gv_type);
        BusinessTypeAdapter adapter = new BusinessTypeAdapter(context, list);
        gv_type.setAdapter(adapter);
        // A tap dismisses first and then passes list.get(position). The position indexes the same
        // list that was handed to the adapter, so that list must not change while the sheet is
        // open.
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (messageListener != null) {
                        messageListener.message(list.get(position));
                    }
                }
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * Receives the CodeNameBean picked in showBusinessTypeDialog.
     */
    public static interface BusinessTypeListener {
        public void message(CodeNameBean bean);
    }


    /**
     * 支付的dialog
     *
     * @param amount          金额
     */
    public static Dialog showChargeDialog(final Activity context, String amount, final ChargeListener chargeListener) {
        // Full-width payment sheet with fixed texts for the order type, the amount label and the
        // confirm button. The amount string is shown with 元 appended, so "120.50" appears as
        // "120.50元".
        View view = context.getLayoutInflater().inflate(R.layout.pay_dialog_page1_layout, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        final TextView tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        TextView tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
        tv_order_type.setText("施工金额(差价)");
        TextView tv_pay_bottom = (TextView) view.findViewById(R.id.tv_pay_bottom);
        tv_pay_bottom.setText("确认支付");
        tv_pay_bottom.setBackgroundResource(R.drawable.bg_insurance_detail_button_yellow);
        tv_pay_bottom.setTextColor(0xff333333);
        TextView tv_pay_amount_name = (TextView) view.findViewById(R.id.tv_pay_amount_name);
        tv_pay_amount_name.setText("支付金额");
        tv_pay_amount.setText(amount + "元");
        RelativeLayout layout_pay_type = (RelativeLayout) view.findViewById(R.id.layout_pay_type);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView iv_pay_icon = (ImageView) view.findViewById(R.id.iv_pay_icon);
        TextView tv_pay_name = (TextView) view.findViewById(R.id.tv_pay_name);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses and then calls chargeListener.comfrim() without a null check, so a
        // listener is required; the close icon only dismisses.
        tv_pay_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chargeListener.comfrim();
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


    /**
     * Receives the confirm tap from showChargeDialog.
     */
    public static interface ChargeListener {
        public void comfrim();
    }


    /**
     * Skill picker sheet. The seven views tagged skill_item0 to skill_item6 inside skill_view are
     * the choices, and a choice counts as selected when its view is not VISIBLE. The six-column
     * RecyclerView shows the selection through SkillAdapter, which is first filled by getList from
     * the layout's initial visibility.
     */
    public static Dialog showDialogSkill(final Activity context, final SkillMessageListener messageListener) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_skill_layout, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        View viewSkill = dialog.findViewById(R.id.skill_view);
        dialog.setCanceledOnTouchOutside(true);
        final TextView skillSubmit = (TextView) dialog.findViewById(R.id.skillSubmit);
        RecyclerView gridview = (RecyclerView) dialog.findViewById(R.id.rv_list);
        gridview.setLayoutManager(new GridLayoutManager(context, 6));
        final SkillAdapter adapter = new SkillAdapter(R.layout.skill_horizontal_list_item, getList(dialog));
        // Tapping a choice hides it, rebuilds the adapter data from getList, and shows the submit
        // button only if something is selected. It then closes the sheet at once and reports the
        // whole selection with the tapped view. For example, with skill_item2 already hidden,
        // tapping skill_item5 reports the models for indices 2 and 5.
        for (int i = 0; i < 7; i++) {
            View viewchild = viewSkill.findViewWithTag("skill_item" + i);
            viewchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.INVISIBLE);
                    adapter.setNewData(getList(dialog));
                    if (adapter.getData() == null || adapter.getData().isEmpty()) {
                        skillSubmit.setVisibility(View.INVISIBLE);
                    } else {
                        skillSubmit.setVisibility(View.VISIBLE);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        ArrayList<SkillModel> list = (ArrayList<SkillModel>) adapter.getData();
                        if (messageListener != null) {
                            messageListener.message(view, list);
                        }
                    }
                }
            });
        }
        gridview.setAdapter(adapter);
        // The dialog is stored as the RecyclerView's tag, so code that holds the grid can reach
        // the dialog.
        gridview.setTag(dialog);
        gridview.setHasFixedSize(true);

        gridview.setLongClickable(true);


        // Tapping a selected skill in the grid removes it from the adapter, and removeList then
        // makes the seven choice views match the remaining data, which brings the removed choice
        // back. For example, data for [1, 4] minus position 0 leaves [4], so only skill_item4
        // stays hidden.
        gridview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter.remove(position);
                ArrayList<SkillModel> list = (ArrayList<SkillModel>) adapter.getData();
                removeList(dialog, list);
                if (adapter.getData() == null || adapter.getData().isEmpty()) {
                    skillSubmit.setVisibility(View.INVISIBLE);
                } else {
                    skillSubmit.setVisibility(View.VISIBLE);
                }
            }
        });


        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.width = width;
        gridview.setLayoutParams(params);
        // Submit closes the sheet and hands the current adapter data, together with the submit
        // view, to the listener.
        skillSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    ArrayList<SkillModel> list = (ArrayList<SkillModel>) adapter.getData();
                    if (messageListener != null) {
                        messageListener.message(v, list);
                    }
                }
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }

    /**
     * Sets all seven choices back to VISIBLE and then hides the one whose tag index equals each
     * model's point. point must therefore lie in 0 to 6, or findViewWithTag returns null for it.
     */
    private static void removeList(Dialog dialog, ArrayList<SkillModel> listed) {
        View view = dialog.findViewById(R.id.skill_view);
        for (int i = 0; i < 7; i++) {
            view.findViewWithTag("skill_item" + i).setVisibility(View.VISIBLE);
        }
        for (SkillModel skillModel : listed) {
            view.findViewWithTag("skill_item" + skillModel.point).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the selection from the views: walks indices 0 to 6 in order and adds
     * SkillModel.getSkillModel(i) for every view that is INVISIBLE or GONE. The result is ordered
     * by index and is empty when all seven are visible.
     */
    private static ArrayList<SkillModel> getList(Dialog dialog) {
        ArrayList<SkillModel> list = new ArrayList<SkillModel>();
        ArrayList<View> views = new ArrayList<View>();

        View view = dialog.findViewById(R.id.skill_view);
        for (int i = 0; i < 7; i++) {
            View viewchild = view.findViewWithTag("skill_item" + i);
            views.add(viewchild);
            if (viewchild.getVisibility() != View.VISIBLE) {
                list.add(SkillModel.getSkillModel(i));
            }
        }
        return list;
    }

    /**
     * Receives the selected skills from showDialogSkill, together with the tapped choice view or
     * the submit view.
     */
    public static interface SkillMessageListener {
        public void message(View view, ArrayList<SkillModel> list);
    }

    /**
     * 显示借款金额输入框
     */
    public static Dialog showMessageDialogEditText(final Activity context, int moremoney,
                                                   final MessageDialogListener listener) {
        // Amount prompt whose tip formats moremoney with %d. The entry must be a whole number that
        // is not above moremoney.
        View view = context.getLayoutInflater().inflate(R.layout.uc_lendmoney_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        TextView dialog_tip = (TextView) dialog.findViewById(R.id.dialog_tip);
        dialog_tip.setText(String.format("说明：本月最高可借款%d元", moremoney));
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final EditText message = (EditText) dialog.findViewById(R.id.message);
        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and leaves the dialog open. Text that
                // RegexUtils.isNumeric rejects gets a toast.
                if (!TextUtils.isEmpty(message.getText())) {
                    String money = message.getText().toString();
                    if (!RegexUtils.isNumeric(money)) {
                        ToastUtil.showToast("请输入整数金额");
                        return;
                    } else {
                        int moneyInt;
                        // A numeric string too large for int fails to parse and gets the same
                        // over-limit toast, since such a value exceeds any int limit.
                        try {
                            moneyInt = Integer.parseInt(money);
                        } catch (NumberFormatException e) {
                            ToastUtil.showToast("申请金额不能高于最大可借款金额");
                            return;
                        }
                        // With moremoney 5000, "6000" shows the limit toast and keeps the dialog
                        // open, while "3000" is stored as Integer 3000 in the right button's tag
                        // for onClickRight to read from v, and then the dialog closes. A value
                        // equal to the limit is accepted. The tag is set only when a listener
                        // exists.
                        if (moremoney < moneyInt) {
                            ToastUtil.showToast("申请金额不能高于最大可借款金额");
                        } else {
                            if (listener != null) {
                                v.setTag(moneyInt);
                                listener.onClickRight(v);
                            }
                            dialog.findViewById(R.id.popup_content).setTag(true);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }


                    }


                }

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    /**
     * 显示图片dialog
     *
     * @param file     图片
     */
    public static Dialog showImageDialog(final Activity context, final File file, String content, final MessageDialogListener listener) {

        // Two-button dialog that shows a local image file, loaded by Glide into the ImageView with
        // id message, with a placeholder while loading and DiskCacheStrategy.ALL caching. The
        // content text is set only when non-empty, and the buttons follow the popup_content tag
        // convention.
        View view = context.getLayoutInflater().inflate(R.layout.popup_image_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        ImageView image = (ImageView) dialog.findViewById(R.id.message);
        Glide.with(context).load(file)
                .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(image);
        TextView contentText = (TextView) dialog.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        Button leftButton = (Button) dialog.findViewById(R.id.popup_bt_cancle);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLeft(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button rightButton = (Button) dialog.findViewById(R.id.popup_bt_ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRight(v);
                }
                dialog.findViewById(R.id.popup_content).setTag(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dia) {
                boolean isbtn = false;
                Object boo = dialog.findViewById(R.id.popup_content).getTag();
                if (boo != null && boo instanceof Boolean) {
                    isbtn = (boolean) boo;
                }
                if (listener != null) listener.onCancel(dia, isbtn);
            }
        });
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }


}
