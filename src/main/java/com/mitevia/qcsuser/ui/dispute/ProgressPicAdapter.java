package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;

import java.util.List;

/**
 * Pictures of one dispute progress record; shown like PicAdapter.
 */
public class ProgressPicAdapter extends PicAdapter {

    public ProgressPicAdapter(Context ctx, List<DisputePicModel> list) {
        super(ctx, list);
    }
}
