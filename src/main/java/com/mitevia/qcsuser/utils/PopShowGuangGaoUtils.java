/*
 * Shows a full-screen, focusable popup with an ad image loaded by Glide from the model's picture
 * URL, plus a close button. Close dismisses the popup and calls action.close. Tapping the image
 * dismisses it and calls clickIn only when the model has a jump URL. Both listeners use the popup
 * and action captured in this call, not singleton fields.
 */
package com.mitevia.qcsuser.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.LunchModel;
import com.mitevia.qcsuser.view.BGAImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Singleton that keeps only the last activity it was shown on, until that popup is dismissed.
 */
public class PopShowGuangGaoUtils {
    private static PopShowGuangGaoUtils PopShowGuangGaoUtils;
    private Activity activity;
    private GuangGaoAction action;

    public static synchronized PopShowGuangGaoUtils getInstance() {
        if (PopShowGuangGaoUtils == null) {
            PopShowGuangGaoUtils = new PopShowGuangGaoUtils();
        }
        return PopShowGuangGaoUtils;
    }


    public void getDialog(Activity activity, final GuangGaoAction action, LunchModel baseModel) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_guanggao_layout, null);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        BGAImageView iv_pic = view.findViewById(R.id.imv_pic);
        // Every version of the image is cached on disk; if loading fails, the holder mipmap is
        // shown instead.
        Glide.with(activity).load(baseModel.adPicUrl).
                apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.bga_pp_ic_holder_light)).into(iv_pic);
        PopupWindow popupWindow = new PopupWindow(activity);

        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A background drawable lets the outside-touchable and focusable settings dismiss the
        // popup on outside touches and back presses.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        // shown is captured, so onDismiss clears activity only if no later getDialog call has
        // replaced it.
        final Activity shown = activity;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PopShowGuangGaoUtils.this.activity == shown) PopShowGuangGaoUtils.this.activity = null;
            }
        });
        // Shown on the activity's decor view with zero offsets; with both dimensions MATCH_PARENT
        // it covers the whole window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START, 0, 0);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, so activity may already be null when
                // close() is called.
                popupWindow.dismiss();
                action.close();
            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty jump URL, the tap is ignored and the popup stays open.
                if (!TextUtils.isEmpty(baseModel.adJumpUrl)) {
                    popupWindow.dismiss();
                    action.clickIn();
                }
            }
        });
    }


    public interface GuangGaoAction {
        void close();

        void clickIn();
    }


}
