/*
 * Both constructors turn swiping off right away, so a pager inflated from a layout starts locked.
 * setScroll only forwards to CustomViewPager's switch, and page changes made from code keep
 * working.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.mitevia.qcsuser.view.CustomViewPager;

/**
 * The main screen's pager: swiping between pages is off until setScroll(true).
 */
public class MyCustomViewPager extends CustomViewPager {

    public MyCustomViewPager(Context context) {
        super(context);
        setPagingEnabled(false);
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagingEnabled(false);
    }

    public void setScroll(boolean scroll) {
        setPagingEnabled(scroll);
    }
}
