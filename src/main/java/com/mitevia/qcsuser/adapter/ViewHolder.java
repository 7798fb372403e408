/*
 * Extends BaseViewHolder with no behavior of its own, only passing itemView to the base
 * constructor.
 */
package com.mitevia.qcsuser.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ViewHolder extends BaseViewHolder {


    public ViewHolder(View itemView) {
        super(itemView);
    }

}
