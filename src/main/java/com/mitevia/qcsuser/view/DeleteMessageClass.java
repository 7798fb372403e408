/*
 * Shows a full-width popup with two choices, anchored at the top right just below the title bar.
 * Each choice reports its index, 0 or 1, to a `CItemListenser` and then dismisses the popup. The
 * `PopupWindow` is held in a static field shared by all instances. `showPopWindow` first dismisses
 * any open popup, then builds a fresh one, so only one is tracked at a time. The static `dimssPop`
 * and `onPausePop` close whatever popup is currently showing.
 */
package com.mitevia.qcsuser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitevia.qcsuser.R;

public class DeleteMessageClass {
    /**
     * Static, so a popup opened by one instance can be dismissed through another instance or
     * through `dimssPop`.
     */
    private static PopupWindow popupWindow = null;
    private Context context;
    CItemListenser cItemListenser;
    private FlushDo flushDo;

    public void setcItemListenser(CItemListenser cItemListenser) {
        this.cItemListenser = cItemListenser;
    }

    public DeleteMessageClass(Context context, CItemListenser cItemListenser) {
        this.context = context;
        this.cItemListenser = cItemListenser;
    }


    public void onPausePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopWindow(Activity mActivity, View parent) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        initPop(mActivity.getApplicationContext());
        float title = mActivity.getApplicationContext().getResources().getDimension(R.dimen.title_high);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The y offset adds the title height to the status bar height and subtracts 5 pixels,
        // placing the popup just under the title bar.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, (int) title + getStatusBarHeight(mActivity) - 5);
        // The refresh is skipped when the activity is finishing.
        if (!mActivity.isFinishing()) popupWindow.update();

    }


    private void initPop(Context context) {

        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.poplayout_delete_message, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Focus, a background and outside touchability together let a touch outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is cleared only if it still points to this window, so dismissing an
                // older popup cannot null out a newer one built by `showPopWindow`.
                if (popupWindow == window) popupWindow = null;
            }
        });
        initItem(popupWindow_view);


    }



    private void initItem(View view) {
        view.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cItemListenser != null) {

                    cItemListenser.item(0);
                }
                // The listener runs first, and the popup is dismissed afterwards even when no
                // listener is set.
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cItemListenser != null) {

                    cItemListenser.item(1);
                }
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    private static int getStatusBarHeight(Activity mActivity) {

        Rect rect = new Rect();

        // 获取窗口可见区域,其顶部即状态栏高度
        View decorView = mActivity.getWindow().getDecorView();

        decorView.getWindowVisibleDisplayFrame(rect);
        // The top edge of the visible frame is used as the status bar height.
        return rect.top;
    }


    public interface CItemListenser {
        void item(int i);
    }

    public static void dimssPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface FlushDo {
        void flush();
    }

    public FlushDo getFlushDo() {
        return flushDo;
    }


    public void setFlushDo(FlushDo flushDo) {
        this.flushDo = flushDo;
    }
}
