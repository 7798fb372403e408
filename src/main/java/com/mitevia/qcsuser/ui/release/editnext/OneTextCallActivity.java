/*
 * Runs a one-field edit screen and hands the typed text back to whoever started it. The static
 * helpers pack a field name, an optional title and an optional regex into a Bundle and pass it to
 * JumpClass.pageResult with the caller's request code; they do nothing when the name is empty.
 * onCreate reads that Bundle back to label the field and keep the regex. submit checks the input
 * and returns it under VALUE with RESULT_OK.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单个输入框 修改内容回调给调用者
 *
 */
@ContentView(R.layout.release_next_onetext)
public class OneTextCallActivity extends SwipeBackActivity {

	@ViewInject(R.id.valueName)
	EditText valueName;
	@ViewInject(R.id.keyName)
	TextView keyName;

	/**
	 * NAME and TITLE are the keys written by the jump helpers and read back in onCreate; VALUE is
	 * the extra key under which submit returns the text.
	 */
	public final static String NAME = "oneTextName";
	public final static String TITLE = "oneTextTitle";
	public final static String VALUE = "oneTextCallBack";
	String name;
	/**
	 * A null or empty regex means submit does no pattern check.
	 */
	String regex;
	String showTitle;

	/**
	 * Passes "" as the regex, which submit treats as no pattern check.
	 */
	public static void JumpOneTextCallFragment(Fragment mActivity, String editName, String showTitle, int requestCode) {
		JumpOneTextCallFragment(mActivity, editName, showTitle, requestCode, "");
	}

	/**
	 * When editName is empty nothing is started, so the caller never gets a result. The literal
	 * "regex" key must match the one read in onCreate.
	 */
	public static void JumpOneTextCallFragment(Fragment mActivity, String editName, String showTitle, int requestCode, String regex) {
		if (!TextUtils.isEmpty(editName)) {
			Bundle bundle = new Bundle();
			bundle.putString(NAME, editName);
			bundle.putString(TITLE, showTitle);
			bundle.putString("regex", regex);
			JumpClass.pageResult(mActivity, OneTextCallActivity.class, requestCode, bundle);
		}
	}

	public static void JumpOneTextCallActivity(Activity mActivity, String editName, String showTitle, int requestCode) {
		JumpOneTextCallActivity(mActivity, editName, showTitle, requestCode, "");
	}

	public static void JumpOneTextCallActivity(Activity mActivity, String editName, String showTitle, int requestCode, String regex) {
		if (!TextUtils.isEmpty(editName)) {
			Bundle bundle = new Bundle();
			bundle.putString(NAME, editName);
			bundle.putString(TITLE, showTitle);
			bundle.putString("regex", regex);
			JumpClass.pageResult(mActivity, OneTextCallActivity.class, requestCode, bundle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the nested "bundle" extra, or without a name in it, the screen finishes at once
		// with no result set.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			finish();
		} else {
			String name = bundle.getString(NAME);
			if (TextUtils.isEmpty(name)) {
				finish();
			} else {
				String showTitle = bundle.getString(TITLE);
				// The title falls back to the field name. For example, name "phone" with no title
				// gives the title "phone".
				if (!TextUtils.isEmpty(showTitle))
					setAppTitle(showTitle);
				else
					setAppTitle(name);
				regex = bundle.getString("regex");
				keyName.setText(name);
				// The hint is "请填写" followed by the field name.
				valueName.setHint("请填写" + name);
			}
		}

	}

	@Event(R.id.submit)
	private void submit(View view) {
		// Empty input is rejected before any regex check.
		if (TextUtils.isEmpty(valueName.getText())) {
			ToastUtil.showToast("请填写信息后提交");
		} else if (!TextUtils.isEmpty(regex) && !RegexUtils.regex(valueName.getText().toString(), regex)) {
			ToastUtil.showToast(valueName.getText().toString() + "不符合输入要求");
		} else {
			// The text is returned exactly as typed, without trimming.
			String name = valueName.getText().toString();
			Intent intent = new Intent();
			intent.putExtra(VALUE, name);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
