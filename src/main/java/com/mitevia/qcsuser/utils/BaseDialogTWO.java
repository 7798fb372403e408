/*
 * Base for dialogs that cannot be cancelled. The constructor inflates the subclass's layoutId() as
 * the content and then calls initView. Both run before the subclass's own field initialisers.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

public abstract class BaseDialogTWO extends AppCompatDialog {

    public View mRootView;

    public abstract int layoutId();

    public BaseDialogTWO(Context context) {
        super(context);
        mRootView = View.inflate(context, layoutId(), null);
        setContentView(mRootView);
        this.setCancelable(false);
        initView();
    }

    public void initView() {
    }
}
