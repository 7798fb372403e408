/*
 * Shows a full-width menu popup at the top right, just below the title bar, with three items.
 * Clicking an item reports its index (0, 1 or 2) to CItemListenser and dismisses the popup. The
 * PopupWindow reference is static, so all instances share one tracked popup. showPopWindow closes
 * any visible popup and builds a new one, while onPausePop and the static dimssPop close the
 * current one.
 */
package com.mitevia.qcsuser.ui.invoice;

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

public class PopClass {
    /**
     * Static and shared across instances. It is set by initPop and reset to null by the dismiss
     * listener.
     */
    private static PopupWindow popupWindow = null;
    private Context c;
    private FlushDo flushDo;
    CItemListenser cItemListenser;

    public void setcItemListenser(CItemListenser cItemListenser) {
        this.cItemListenser = cItemListenser;
    }

    /**
     * The listener may be null; item clicks then only dismiss the popup.
     */
    public PopClass(Context c, CItemListenser cItemListenser) {
        this.c = c;
        this.cItemListenser = cItemListenser;
    }

    public void onPausePop() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 弹窗口
     */
    public void showPopWindow(Activity mActivity, View parent) {

        // Any visible popup is closed before initPop replaces the shared reference.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        initPop(mActivity.getApplicationContext());
        float height = mActivity.getApplicationContext().getResources()
                .getDimension(R.dimen.title_high);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0,
                (int) height - 5 + getStatusBarHeight(mActivity));
        // update() is called only while the activity is not finishing.
        if (!mActivity.isFinishing()) popupWindow.update();

    }

    private void initPop(final Context context) {
        View popupWindow_view = LayoutInflater.from(context).inflate(
                R.layout.poplayout, null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupWindow_view, width, height, true);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable, so touches outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // It clears the static field only if it still points to this window. An older
                // popup dismissed after a newer one replaced it does not wipe out the newer
                // reference.
                if (popupWindow == window) popupWindow = null;
            }
        });

        initItem(popupWindow_view);

    }


    private void initItem(View view) {
        view.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null) {
                    cItemListenser.item(0);
                }
                // Null check needed because the dismiss listener may already have cleared the
                // shared field.
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null) {
                    cItemListenser.item(1);
                }
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cItemListenser != null) {
                    cItemListenser.item(2);
                }
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    /**
     * Uses the top edge of the decor view's visible display frame as the status bar height.
     */
    private static int getStatusBarHeight(Activity mActivity) {
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * Static counterpart of onPausePop, usable without an instance.
     */
    public static void dimssPop() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface FlushDo {
        void flush();
    }

    /**
     * Receives the clicked item's index: 0 for pop1, 1 for pop2, 2 for pop3.
     */
    public interface CItemListenser {
        void item(int position);
    }

    public FlushDo getFlushDo() {
        return flushDo;
    }

    public void setFlushDo(FlushDo flushDo) {
        this.flushDo = flushDo;
    }

}
