/*
 * A RecyclerView that attaches a PagerSnapHelper when it is built, so each fling settles on one
 * item.
 */
package com.mitevia.qcsuser.exrecyclerview;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that settles on one whole item after each fling, like a pager.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains to this one, so the helper is attached exactly once; attaching
        // another snap helper or fling listener later throws IllegalStateException.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
