/*
 * Base fragment that gives subclasses a loading dialog: the LoadingHandler is created on the first
 * showLoading and kept, and hideLoading does nothing before that.
 */
package com.mitevia.qcsuser.ui;

import android.support.v4.app.Fragment;

import com.mitevia.qcsuser.common.LoadingHandler;

/**
 * Fragment基类：加载对话框
 */
public abstract class BaseFragment extends Fragment {
    private LoadingHandler loadingHandler;

    public void showLoading(String tip) {
        if (loadingHandler == null) {
            loadingHandler = new LoadingHandler(this);
        }
        loadingHandler.showLoading(tip);
    }

    public void hideLoading() {
        if (loadingHandler != null) {
            loadingHandler.hideLoading();
        }
    }
}
