/*
 * Lets the user enter or edit the e-mail address that receives invoices and hands it back to the
 * calling screen. initView pre-fills the field from the "email" extra and routes both clicks
 * through onClick; submit checks the text with VerifyFormatUtil and, when it passes, returns it as
 * the "email" extra with result code 4 before finishing.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.utils.VerifyFormatUtil;

/**
 * 修改邮箱
 */
public class InvoiceAddEmailActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText tvEmail;
    private Button btn_submit;
    private ImageView nav_bar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add_email);
        setAppTitle("接收邮箱");
        initView();
    }

    /**
     * 提交
     */
    private void submit() {
        // Text that is empty or only spaces is rejected here, but the value that is validated and
        // returned is the untrimmed text.
        if (tvEmail.getText() != null && !tvEmail.getText().toString().trim().equals("")) {
            String email = tvEmail.getText().toString();
            if (VerifyFormatUtil.isValidEmail(email)) {
                Intent intent = new Intent();
                intent.putExtra("email", email);
                // The caller must match result code 4, not RESULT_OK, to pick up the address.
                setResult(4, intent);
                finish();
            } else {
                ToastUtil.showToast("您输入的邮箱格式错误，请重新输入");
                // An address that fails the format check is cleared so the user starts over.
                tvEmail.setText("");
            }
        } else {
            ToastUtil.showToast("请输入邮箱");
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        tvEmail = (EditText) findViewById(R.id.valueName);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("email"))) {
            tvEmail.setText(getIntent().getStringExtra("email"));
            // Places the cursor after the pre-filled address, e.g. at position 12 for a
            // 12-character address.
            tvEmail.setSelection(getIntent().getStringExtra("email").length());
        }
        btn_submit = (Button) findViewById(R.id.button);
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        nav_bar_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                submit();
                break;
            case R.id.nav_bar_back:
                finish();
                break;
        }
    }
}
