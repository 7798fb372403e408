/*
 * Keeps at most one LoadingDialog per handler. showLoading creates and shows it on the first call;
 * later calls reuse it through updateLoading. hideLoading dismisses the dialog and drops it, so
 * the next show builds a fresh one. Exceptions in all three methods are swallowed.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mitevia.qcsuser.ui.BaseActivity;

/**
 * 加载对话框的显示与隐藏
 *
 */
public class LoadingHandler {
	/**
	 * 上下文对象
	 */
	private Context _context;

	/**
	 * 弹出的Loading对象
	 */
	private LoadingDialog _loadingDialog;


	/**
	 * 带参构造，传入上下文
	 *
	 * @param context
	 */
	public LoadingHandler(Context context) {
		this._context = context;
	}

	public LoadingHandler(Fragment fragment) {
		// getActivity is null for a fragment that is not attached, and showLoading then returns
		// null.
		this._context = fragment.getActivity();
	}

	/**
	 * 显示对话框
	 */
	public LoadingDialog showLoading() {
		return showLoading("正在加载");
	}

	/**
	 * 显示对话框并设置显示的文字
	 *
	 * @param message 显示到对话框上的文字
	 */
	public LoadingDialog showLoading(String message) {
		try {
			if (_context == null)
				return null;
			// No dialog is shown over a BaseActivity that is finishing, since a window cannot be
			// added to it.
			if (_context instanceof BaseActivity) {
				if (((BaseActivity) _context).isFinishing()) {
					return null;
				}
			}
			if (_loadingDialog != null) {
				// 如果已经存在，则更新一下文字
				return updateLoading(message);
			}

			// 创建并显示
			_loadingDialog = new LoadingDialog(_context, message);
			_loadingDialog.setMessage(message);
			_loadingDialog.show();
			return _loadingDialog;
		} catch (Exception ex) {

		}
		// Reached only after an exception; returns whichever dialog the field holds, possibly
		// null.
		return _loadingDialog;

	}

	/**
	 * 更新弹出框值
	 *
	 * @param message
	 * @return
	 */
	public LoadingDialog updateLoading(String message) {
		try {
			if (_loadingDialog != null) {
				_loadingDialog.setMessage(message);
			}
			// Shows the dialog again if it was dismissed some other way, for example by the back
			// key.
			if (_loadingDialog.isShowing()) {

			} else {
				_loadingDialog.show();
			}

		} catch (Exception ex) {

		}

		return _loadingDialog;

	}

	/**
	 * 隐藏对话框
	 */
	public void hideLoading() {
		try {
			if (_loadingDialog != null && _loadingDialog.isShowing()) {
				_loadingDialog.dismiss();
				// Clearing the field makes the next showLoading create a new dialog. A dialog
				// dismissed some other way stays in the field and is reused through updateLoading.
				_loadingDialog = null;
			}
		} catch (Exception ex) {

		}

	}

}
