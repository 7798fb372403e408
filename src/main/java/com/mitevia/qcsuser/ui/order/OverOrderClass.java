/*
 * Shows a three-choice filter popup at the top right, just under the title bar, and reports the
 * chosen index (0, 1 or 2) to the CItemListenser given at construction. The PopupWindow is held in
 * a static field shared by every instance and is rebuilt on each showPopWindow call. Because of
 * that, dimssPop and onPausePop close whichever window is currently showing.
 */
package com.mitevia.qcsuser.ui.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mitevia.qcsuser.R;

public class OverOrderClass {
    private static PopupWindow popupWindow = null;    //悬浮窗口
    private        FlushDo     flushDo;
    private Context c;
    CItemListenser cItemListenser;

    public void setcItemListenser(CItemListenser l) {
        this.cItemListenser = l;
    }

    public interface CItemListenser {
        /**
         * 用户选择菜单回掉
         */
        void item(int point);
    }

    public OverOrderClass(Context c, CItemListenser l) {
        this.c = c;
        this.cItemListenser = l;
    }

    public void onPausePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Closes any open popup, then builds a fresh one. The y offset is the title_high dimension in
     * pixels plus the status bar height minus 5. For example, a 48px title and a 24px status bar
     * place the popup 67px from the top.
     */
    public void showPopWindow(Activity mActivity, View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        initPop(mActivity.getApplicationContext());
        float offy = mActivity.getApplicationContext().getResources().getDimension(R.dimen.title_high);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, (int) offy + getStatusBarHeight(mActivity) - 5);
        if (!mActivity.isFinishing())
            popupWindow.update();
    }

    private void initPop(Context c) {
        View popupWindow_view = LayoutInflater.from(c).inflate(R.layout.poplayout_overorder, null);
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupWindow_view, width, height, true);
        popupWindow.setFocusable(true);
        // Older platform versions need a background on a PopupWindow before outside touches and
        // the back key will dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The dismiss listener clears the static field only while it still holds this window. That
        // way, dismissing an older window that was since replaced cannot drop the newer one.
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
        // Each item reports its index before dismissing, so the listener runs while the popup is
        // still on screen.
        view.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null)
                    cItemListenser.item(0);
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null)
                    cItemListenser.item(1);
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null)
                    cItemListenser.item(2);
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    private static int getStatusBarHeight(Activity mActivity) {
        // Returns the top of the window's visible display frame, which showPopWindow uses as the
        // status bar height.
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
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

    public interface FlushDo {
        public void flush();
    }
}
