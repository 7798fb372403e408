package com.mitevia.qcsuser.utils;

import android.content.Context;

/**
 * Base of the reason dialogs: the layout comes from layoutId() and initView() binds it. The work
 * is BaseDialogTWO's.
 */
public abstract class BaseDialog extends BaseDialogTWO {

    public BaseDialog(Context context) {
        super(context);
    }
}
