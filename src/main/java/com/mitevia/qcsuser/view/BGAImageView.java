package com.mitevia.qcsuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the picture cells (nine-photo grid, ad picture); the viewer zooms from its bounds.
 */
public class BGAImageView extends ImageView {

    public BGAImageView(Context context) {
        super(context);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
