/*
 * Opens a one-field text editor and returns the typed text to the caller for a request code. The
 * static launchers pack a title, an optional image resource and an optional regex into a Bundle,
 * and one variant also adds starting text. onCreate reads that Bundle and sets the title, image,
 * hint and prefill, then attaches a counter of remaining characters. On submit the text must be
 * non-empty and, when a regex was given, must match it; only then is it returned under VALUE with
 * RESULT_OK and the screen closes.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_next_oneedit)
public class EditTextCallActivity extends SwipeBackActivity {

    /**
     * Extra keys; OneAutoTextCallActivity uses the same two strings, and callers read the
     * submitted text from the result intent under VALUE.
     */
    public static final String NAME = "oneTextName";
    public static final String VALUE = "oneTextCallBack";

    @ViewInject(R.id.imageID)
    ImageView imageID;

    @ViewInject(R.id.userIdea)
    EditText userIdea;

    @ViewInject(R.id.font_tip)
    private TextView font_tip;

    /**
     * Pattern from the launch bundle; when it is null or empty, submit only checks that the text
     * is non-empty.
     */
    String regex;

    public static void JumpOneEditCallFragment(Fragment fragment, String title, int imageid, int code) {
        // Passes an empty regex, so the opened screen applies no format check.
        JumpOneEditCallFragment(fragment, title, imageid, code, "");
    }

    public static void JumpOneEditCallFragment(Fragment fragment, String title, int imageid, int code, String regex) {
        // An empty or null title starts nothing, so the caller gets no result for this code.
        if (!TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, title);
            bundle.putString("regex", regex);
            bundle.putInt("imageid", imageid);
            JumpClass.pageResult(fragment, EditTextCallActivity.class, code, bundle);
        }
    }

    public static void JumpOneEditCallFragment(Activity activity, String title, int imageid, int code, String regex) {
        if (!TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, title);
            bundle.putString("regex", regex);
            bundle.putInt("imageid", imageid);
            JumpClass.pageResult(activity, EditTextCallActivity.class, code, bundle);
        }
    }

    /**
     * Only launcher that sets "data", the text shown already typed in the field; the others leave
     * it absent, so onCreate skips the prefill.
     */
    public static void JumpOneEditCallFragment2(Activity activity, String title, int imageId, int code, String regex, String value) {
        if (!TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, title);
            bundle.putString("regex", regex);
            bundle.putInt("imageid", imageId);
            bundle.putString("data", value);
            JumpClass.pageResult(activity, EditTextCallActivity.class, code, bundle);
        }
    }

    public static void JumpOneEditCallActivity(Activity activity, String title, int imageid, int code) {
        JumpOneEditCallActivity(activity, title, imageid, code, "");
    }

    public static void JumpOneEditCallActivity(Activity activity, String title, int imageid , int code, String regex) {

        if (!TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString(NAME, title);
            bundle.putString("regex", regex);
            bundle.putInt("imageid", imageid);
            JumpClass.pageResult(activity, EditTextCallActivity.class, code, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or title closes the screen at once, and the else branches keep the
        // views from being set up in that case.
        if (bundle == null) finish();
        else {
            String title = bundle.getString(NAME);
            String data = bundle.getString("data");
            if (TextUtils.isEmpty(title)) finish();
            else {
                setAppTitle(title);

                int imageid = bundle.getInt("imageid", 0);
                // 0 is getInt's default when no image id was passed, and it keeps the layout's own
                // image.
                if (imageid != 0) {
                    imageID.setImageResource(imageid);
                }

                regex = bundle.getString("regex");
                userIdea.setHint( String.format("请输入%s(最多500个字)", title));
                // The watcher is attached before the prefill below, so prefilled text already
                // updates the counter; for example, 12 prefilled characters show 488.
                userIdea.addTextChangedListener(watcher);

                if(!TextUtils.isEmpty(data)){
                    userIdea.setText(data);
                    // Moves the cursor to the end of the prefilled text.
                    userIdea.setSelection(data.length());
                }
            }
        }
    }

    @Event(R.id.sign_bt)
    private void submit(View view) {
        if (TextUtils.isEmpty(userIdea.getText())) {
            ToastUtil.showToast("请填写信息后提交");
        } else if (!TextUtils.isEmpty(regex) && !RegexUtils.regex(userIdea.getText().toString(), regex)) {
            ToastUtil.showToast(userIdea.getText().toString() + "格式错误");
        } else {
            String oneTextCallBack = userIdea.getText().toString();
            Intent intent = new Intent();
            intent.putExtra(VALUE, oneTextCallBack);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           // Shows 500 minus the current length, so an empty field shows 500 and 500 characters
           // show 0.
           font_tip.setText(""+(500 - s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    };
}
