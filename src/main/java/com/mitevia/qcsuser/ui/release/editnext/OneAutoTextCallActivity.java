/*
 * Opens a one-line input with a key label and an auto-complete field, and returns the entered text
 * for a request code. The launchers put the key name, an optional title and an optional regex in a
 * Bundle. onCreate titles the screen with the title, or with the key name if the title is empty,
 * then labels and hints the field. submit returns the text under VALUE with RESULT_OK only when it
 * is non-empty and, if a regex was given, matches it.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.view.KMPAutoComplTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_next_oneautotext)
public class OneAutoTextCallActivity extends SwipeBackActivity {

    public static final String NAME = "oneTextName";
    public static final String TITLE = "oneTextTitle";
    public static final String VALUE = "oneTextCallBack";

    @ViewInject(R.id.keyName)
    TextView keyName;

    @ViewInject(R.id.valueName)
    KMPAutoComplTextView valueName;


    String name;
    String showTitle;
    String regex;


    public static void JumpOneTextCallActivity(Activity activity, String keyName, String title, int code) {
        // An empty regex turns off the format check in submit.
        JumpOneTextCallActivity(activity, keyName, title, code, "");
    }

    public static void JumpOneTextCallFragment(Fragment fragment, String keyName, String title, int code) {
        JumpOneTextCallFragment(fragment, keyName, title, code, "");
    }

    public static void JumpOneTextCallFragment(Fragment fragment, String keyName, String title, int code, String regex) {
        // A null or empty key name starts nothing, while the title may be empty.
        if (!TextUtils.isEmpty(keyName)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, keyName);
            bundle.putString(TITLE, title);
            bundle.putString("regex", regex);
            JumpClass.pageResult(fragment, OneAutoTextCallActivity.class, code, bundle);
        }
    }

    public static void JumpOneTextCallActivity(Activity activity, String keyName, String title, int code, String regex) {

        if (!TextUtils.isEmpty(keyName)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, keyName);
            bundle.putString(TITLE, title);
            bundle.putString("regex", regex);
            JumpClass.pageResult(activity, OneAutoTextCallActivity.class, code, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or key name closes the screen without setting up the views.
        if (bundle == null) finish();
        else {
            String name = bundle.getString(NAME);
            if (TextUtils.isEmpty(name)) finish();
            else {
                String title = bundle.getString(TITLE);
                // A null or empty title falls back to the key name as the screen title.
                if (!TextUtils.isEmpty(title)) {
                    setAppTitle(title);
                } else {
                    setAppTitle(name);
                }

                regex = bundle.getString("regex");

                keyName.setText(name);
                valueName.setHint("请填写" + name);

                // The field gets an empty suggestion list and a popup click listener that takes no
                // action.
                List<String> data = new ArrayList<>();
                valueName.setDatas(data, OneAutoTextCallActivity.this);
                valueName.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
                    @Override
                    public void onPopupItemClick(CharSequence selectedText) {

                    }
                });
            }
        }
    }

    @Event(R.id.sign_bt)
    private void submit(View view) {
        if (TextUtils.isEmpty(valueName.getText())) {
            ToastUtil.showToast("请填写信息后提交");
        } else if (!TextUtils.isEmpty(regex) && !RegexUtils.regex(valueName.getText().toString(), regex)) {
            ToastUtil.showToast(valueName.getText().toString() + "不符合输入要求");
        } else {
            String oneTextCallBack = valueName.getText().toString();
            Intent intent = new Intent();
            intent.putExtra(VALUE, oneTextCallBack);
            // Callers read the text under VALUE, the same key string EditTextCallActivity uses.
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }
}
