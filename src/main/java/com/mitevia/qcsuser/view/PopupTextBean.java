/*
 * Serializable holder for a target string plus optional start and end indices, where -1 marks an
 * unset index.
 */
package com.mitevia.qcsuser.view;

import java.io.Serializable;

public class PopupTextBean implements Serializable {
    public String mTarget;
    public int mStartIndex = -1;
    public int mEndIndex = -1;

    public PopupTextBean(String target){
        mTarget = target;
    }

    public PopupTextBean(String target , int startIndex){
        mTarget = target ;
        mStartIndex = startIndex ;
        if(-1 != startIndex){
            // The end is derived from the target's length: a 2-character target starting at 3 gets
            // end 5.
            mEndIndex = target.length() + startIndex;
        }
    }

    /**
     * Both indices are stored exactly as given, without checks.
     */
    public PopupTextBean(String target , int startIndex  , int endIndex){
        mTarget = target ;
        mStartIndex = startIndex ;
        mEndIndex = endIndex ;
    }
}
