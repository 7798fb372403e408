/*
 * Shows a full-width two-entry dropdown menu at the top right, below the title bar, and reports
 * the tapped entry (0 or 1) to a CItemListenser. The PopupWindow sits in a static field that all
 * instances share. Showing the menu first dismisses any menu already showing, and dimssPop can
 * close it without an instance. A new window is inflated on every show, and its dismiss listener
 * clears the static field only if the field still holds that same window. FlushDo is only stored
 * and returned.
 */
package com.mitevia.qcsuser.ui.recharge.record;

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

public class RechargePopClass {
    /**
     * Shared by all instances and null once the current window has been dismissed.
     */
    private static PopupWindow popupWindow = null;
    private Context context;
    private FlushDo flushDo;


    CItemListenser cItemListenser;

    public void setcItemListenser(CItemListenser cItemListenser) {
        this.cItemListenser = cItemListenser;
    }

    public RechargePopClass(Context context, CItemListenser cItemListenser) {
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
        // Replaces the static window with a newly inflated one, using the application context.
        initPop(mActivity.getApplicationContext());
        // The vertical offset is title-bar height plus status-bar height minus 5 px; e.g. a 96 px
        // title bar and a 72 px status bar place the menu at y = 163, and the float dimension is
        // truncated by the cast.
        float height = mActivity.getApplicationContext().getResources()
                .getDimension(R.dimen.title_high);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 显示在右上方，标题栏下面
        popupWindow.showAtLocation(parent, Gravity.RIGHT
                | Gravity.TOP, 0, (int) height + getStatusBarHeight(mActivity) - 5);
        // The window is not updated once the activity is finishing.
        if (!mActivity.isFinishing()) {
            popupWindow.update();
        }
    }

    private void initPop(Context context) {
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.poplayout2, null);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the window on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Captures this window so that dismissing an older window cannot null out a newer one
        // stored in the static field.
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow == window) popupWindow = null;
            }
        });
        initItem(popupWindow_view);
    }

    private void initItem(View view) {
        // Entry pop1 reports 0 and pop3 reports 1; the listener runs first, then the menu closes.
        view.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null)
                    cItemListenser.item(0);
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null)
                    cItemListenser.item(1);
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    /**
     * Top of the window's visible display frame, used as the status-bar height.
     */
    private static int getStatusBarHeight(Activity mActivity) {
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static void dimssPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public FlushDo getFlushDo() {
        return flushDo;
    }

    public void setFlushDo(FlushDo flushDo) {
        this.flushDo = flushDo;
    }

    public interface CItemListenser {
        void item(int point);
    }

    public interface FlushDo {
        void flush();
    }

}
