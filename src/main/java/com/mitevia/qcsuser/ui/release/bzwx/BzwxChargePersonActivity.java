/*
 * Lets the user confirm or enter two contacts, a site contact and an ordering contact, each with a
 * name and phone, and hands them back to the calling screen. onCreate runs getType once, which
 * prefills the four inputs from one of two stored sources chosen by the saved role type. The
 * button handler then checks the four inputs in a fixed order. Only when all are filled does it
 * return them as intent extras with result code 10 and close.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field below
 * is filled from the view id it names. The view fields are therefore not assigned anywhere in this
 * class.
 */
@ContentView(R.layout.activity_bzwx_charge_person)
public class BzwxChargePersonActivity extends SwipeBackActivity implements View.OnClickListener {

    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.local_principal_phone)
    private EditText local_principal_phone;
    @ViewInject(R.id.local_principal_name)
    private EditText local_principal_name;
    @ViewInject(R.id.principal_phone)
    private EditText principal_phone;
    @ViewInject(R.id.principal_name)
    private EditText principal_name;

    /**
     * Values without the 2 suffix come from ACache entries string1 to string4 and are used for
     * role type "0". Values with the 2 suffix come from shared preferences and are used for every
     * other role type. onClick later overwrites the unsuffixed fields with whatever was typed.
     */
    String customerType, xiangmufuzerenName, xiangmufuzerenTel, localPrincipalName, localPrincipalTel;
    String xiangmufuzerenName2, xiangmufuzerenTel2;
    private String localPrincipalName2, localPrincipalTel2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("负责人信息");
        getType();
    }

    /**
     * Loads both candidate sets of contact values. It then writes one set into the inputs, leaving
     * any input alone whose chosen value is null or empty.
     */
    public void getType() {
        customerType = SharedPrefUtil.getString(this, "roleTypeId", "-1");
        xiangmufuzerenName = ACache.get(this).getAsString("string1");
        xiangmufuzerenTel = ACache.get(this).getAsString("string2");
        // "-1" is the default returned for a missing preference key, so a missing key becomes ""
        // and is skipped by the isEmpty checks below.
        if (!"-1".equals(SharedPrefUtil.getString(this, "principalName", "-1"))) {
            xiangmufuzerenName2 = SharedPrefUtil.getString(this, "principalName", "-1");
        } else {
            xiangmufuzerenName2 = "";
        }
        if (!"-1".equals(SharedPrefUtil.getString(this, "principalTel", "-1"))) {
            xiangmufuzerenTel2 = SharedPrefUtil.getString(this, "principalTel", "-1");
        } else {
            xiangmufuzerenTel2 = "";
        }
        if (!"-1".equals(SharedPrefUtil.getString(this, "local_principal_name", "-1"))) {
            localPrincipalName2 = SharedPrefUtil.getString(this, "local_principal_name", "-1");
        } else {
            localPrincipalName2 = "";
        }
        if (!"-1".equals(SharedPrefUtil.getString(this, "local_principal_phone", "-1"))) {
            localPrincipalTel2 = SharedPrefUtil.getString(this, "local_principal_phone", "-1");
        } else {
            localPrincipalTel2 = "";
        }

        localPrincipalName = ACache.get(this).getAsString("string3");
        localPrincipalTel = ACache.get(this).getAsString("string4");
        // An empty role type fills nothing. "0" takes the ACache set, and any other value,
        // including the "-1" default, takes the preference set.
        if (!TextUtils.isEmpty(customerType)) {
            if (customerType.equals("0")) {
                if (!TextUtils.isEmpty(xiangmufuzerenName)) {
                    principal_name.setText(xiangmufuzerenName);
                    // Clears the drawables on all four sides of an input once it holds a value.
                    principal_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(xiangmufuzerenTel)) {
                    principal_phone.setText(xiangmufuzerenTel);
                    principal_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(localPrincipalName)) {
                    local_principal_name.setText(localPrincipalName);
                    local_principal_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(localPrincipalTel)) {
                    local_principal_phone.setText(localPrincipalTel);
                    local_principal_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                if (!TextUtils.isEmpty(xiangmufuzerenName2)) {
                    principal_name.setText(xiangmufuzerenName2);
                    principal_name.setCompoundDrawables(null, null, null, null);
                }
                if (!TextUtils.isEmpty(xiangmufuzerenTel2)) {
                    principal_phone.setText(xiangmufuzerenTel2);
                    principal_phone.setCompoundDrawables(null, null, null, null);
                }
                if (!TextUtils.isEmpty(localPrincipalName2)) {
                    local_principal_name.setText(localPrincipalName2);
                    local_principal_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(localPrincipalTel2)) {
                    local_principal_phone.setText(localPrincipalTel2);
                    local_principal_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Intent intent = new Intent();
                // The inputs are checked in the order site name, site phone, ordering name,
                // ordering phone. The first empty one shows its toast and breaks out of the switch
                // with no result set, so later inputs are not read.
                if (!TextUtils.isEmpty(local_principal_name.getText().toString())) {
                    localPrincipalName = local_principal_name.getText().toString();
                    intent.putExtra("localPrincipalName", localPrincipalName);
                } else {
                    ToastUtil.showToast("请填写现场联系人姓名");
                    break;
                }
                if (!TextUtils.isEmpty(local_principal_phone.getText().toString())) {
                    localPrincipalTel = local_principal_phone.getText().toString();
                    intent.putExtra("localPrincipalTel", localPrincipalTel);
                } else {
                    ToastUtil.showToast("请填写现场联系人电话");
                    break;
                }
                if (!TextUtils.isEmpty(principal_name.getText().toString())) {
                    xiangmufuzerenName = principal_name.getText().toString();
                    intent.putExtra("xiangmufuzerenName", xiangmufuzerenName);
                } else {
                    ToastUtil.showToast("请填写下单人姓名");
                    break;
                }
                if (!TextUtils.isEmpty(principal_phone.getText().toString())) {
                    xiangmufuzerenTel = principal_phone.getText().toString();
                    intent.putExtra("xiangmufuzerenTel", xiangmufuzerenTel);
                } else {
                    ToastUtil.showToast("请填写下单人电话");
                    break;
                }

                // The caller must test for result code 10. The extras are keyed
                // localPrincipalName, localPrincipalTel, xiangmufuzerenName and xiangmufuzerenTel.
                setResult(10, intent);
                finish();

                break;
        }
    }

    private boolean checkTel(String tel) {
        if (tel.length() < 11 || !tel.startsWith("1")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
