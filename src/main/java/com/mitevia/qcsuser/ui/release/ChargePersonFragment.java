/*
 * Form that collects the project principal's name and phone, the on-site principal's name and
 * phone, and a recipient email. Tapping a field opens OneTextCallActivity with request code 1 to
 * 5, sometimes with a regex, and onActivityResult writes the returned text into the matching
 * field. getType pre-fills the fields from ACache keys string1 to string5 and from the principal*
 * SharedPrefUtil values, choosing between them by the cached customerType. The fragment is
 * subscribed to EventBus only between onStart and onStop, and a sticky UserInfoModel re-runs
 * getType. Submit checks the fields in order and posts a ChargePerson event. onDestroy clears the
 * five cache keys.
 */
package com.mitevia.qcsuser.ui.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.UserInfoModel;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChargePersonFragment extends BaseFragment {
    @ViewInject(R.id.local_principal_name)
    private TextView local_principal_name;
    @ViewInject(R.id.local_principal_phone)
    private TextView local_principal_phone;
    @ViewInject(R.id.principal_name)
    private TextView principal_name;
    @ViewInject(R.id.principal_phone)
    private TextView principal_phone;
    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.principal_mail)
    private TextView principal_mail;
    /**
     * Set in onAttach; getType and removeDate need it for every ACache and SharedPrefUtil call.
     */
    Context context;
    String customerType;
    /**
     * Cache-first value that falls back to the saved principalName; it is used only when
     * customerType is "0".
     */
    String xiangmufuzerenName;
    String xiangmufuzerenTel;
    /**
     * Value taken only from SharedPrefUtil, "" when the pref is unset; it is used for every other
     * customerType.
     */
    String xiangmufuzerenName2;
    String xiangmufuzerenTel2;
    String localPrincipalName;
    String localPrincipalTel;
    String mail;
    String mail2;
    /**
     * The view is inflated once and then reused each time onCreateView runs again for this
     * instance.
     */
    private View root;

    @Event(R.id.principal_name)
    private void editPrincipalName(View view) {
        // 项目负责人
        OneTextCallActivity.JumpOneTextCallFragment(ChargePersonFragment.this, "项目负责人",
                "负责人信息", 1);
    }

    /**
     * The pattern passed allows digits only, for example "13800000000" but not "010-1234". submit
     * later applies the stricter isPhoneOrMobile check.
     */
    @Event(R.id.principal_phone)
    private void editPrincipal_phone(View view) {
        // 项目负责人电话
        OneTextCallActivity.JumpOneTextCallFragment(ChargePersonFragment.this,
                "项目负责人电话 ", "负责人信息", 2, "^[0-9]\\d*$");

    }

    @Event(R.id.local_principal_name)
    private void editLocal_principal_name(View view) {
        // 现场负责人
        OneTextCallActivity.JumpOneTextCallFragment(ChargePersonFragment.this,
                "现场负责人", "负责人信息", 3);

    }

    @Event(R.id.local_principal_phone)
    private void editLocal_principal_phone(View view) {
        // 现场负责人电话
        OneTextCallActivity.JumpOneTextCallFragment(ChargePersonFragment.this,
                "现场负责人电话", "负责人信息", 4, "^[0-9]\\d*$");


    }

    @Event(R.id.principal_mail)
    private void editprincipal_mail(View view) {
        //收件邮箱 principal_mail
        OneTextCallActivity.JumpOneTextCallFragment(ChargePersonFragment.this,
                "收件邮箱", "负责人信息", 5, "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.relese_chargeperson_fragment, null);

        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds the @ViewInject fields and @Event handlers to root. It must run before getType,
        // which writes to those views.
        x.view().inject(this, root);

        getType();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Reads all sources first, then fills the views. The sentinel "-1" is SharedPrefUtil's default
     * and stands for a missing pref.
     */
    public void getType() {
        customerType = ACache.get(context).getAsString("customerType");

        xiangmufuzerenName = ACache.get(context).getAsString("string1");
        xiangmufuzerenTel = ACache.get(context).getAsString("string2");
        // Fallback example: if cache key string1 is empty and the pref principalName is "Li", the
        // name becomes "Li". If the pref is also missing, the value stays empty.
        if (TextUtils.isEmpty(xiangmufuzerenName) && !"-1".equals(SharedPrefUtil.getString(context, "principalName", "-1"))) {
            xiangmufuzerenName = SharedPrefUtil.getString(context,
                    "principalName", "-1");
        }
        if (TextUtils.isEmpty(xiangmufuzerenTel) && !"-1".equals(SharedPrefUtil.getString(context, "principalTel", "-1"))) {
            xiangmufuzerenTel = SharedPrefUtil.getString(context,
                    "principalTel", "-1");
        }

        // These values ignore the cache completely and map a missing pref to "".
        if (!"-1".equals(SharedPrefUtil.getString(context, "principalName", "-1"))) {
            xiangmufuzerenName2 = SharedPrefUtil.getString(context, "principalName", "-1");
        } else {
            xiangmufuzerenName2 = "";
        }
        if (!"-1".equals(SharedPrefUtil.getString(context, "principalTel", "-1"))) {
            xiangmufuzerenTel2 = SharedPrefUtil.getString(context, "principalTel", "-1");
        } else {
            xiangmufuzerenTel2 = "";
        }
        if (!"-1".equals(SharedPrefUtil.getString(context, "principalEmail", "-1"))) {
            mail2 = SharedPrefUtil.getString(context, "principalEmail", "-1");
        } else {
            mail2 = "";
        }
        // The on-site fields and the email in this branch come only from the cache, with no pref
        // fallback.
        localPrincipalName = ACache.get(context).getAsString("string3");

        localPrincipalTel = ACache.get(context).getAsString("string4");

        mail = ACache.get(context).getAsString("string5");


        // Only customerType "0" fills all five fields. Any other type, including null, fills just
        // the principal name, phone and email from prefs, and leaves the on-site fields as they
        // are.
        if ("0".equals(customerType)) {
            if (!TextUtils.isEmpty(xiangmufuzerenName)) {
                this.principal_name.setText(xiangmufuzerenName);
                // Compound drawables are cleared once a value is shown, both here and in the other
                // filled fields.
                this.principal_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }

            if (!TextUtils.isEmpty(xiangmufuzerenTel)) {
                this.principal_phone.setText(xiangmufuzerenTel);
                this.principal_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }

            if (!TextUtils.isEmpty(localPrincipalName)) {
                this.local_principal_name.setText(localPrincipalName);
                this.local_principal_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }
            if (!TextUtils.isEmpty(localPrincipalTel)) {
                this.local_principal_phone.setText(localPrincipalTel);
                this.local_principal_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }
            if (!TextUtils.isEmpty(mail)) {
                this.principal_mail.setText(mail);
                this.principal_mail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }

        } else {
            if (!TextUtils.isEmpty(xiangmufuzerenName2)) {
                this.principal_name.setText(xiangmufuzerenName2);
                this.principal_name.setCompoundDrawables(null, null, null, null);
            }

            if (!TextUtils.isEmpty(xiangmufuzerenTel2)) {
                this.principal_phone.setText(xiangmufuzerenTel2);
                this.principal_phone.setCompoundDrawables(null, null, null, null);
            } // 项目负责人电话
            if (!TextUtils.isEmpty(mail2)) {
                this.principal_mail.setText(mail2);
                this.principal_mail.setCompoundDrawables(null, null, null, null);
            } // 收件邮箱
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any sticky UserInfoModel at once, so getType runs again on every
        // start after such an event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the form drafts so that a later instance starts without these pre-filled values.
        removeDate();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 判断SDK版本是不是6.0以上(23是6.0的sdk)
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }

    private void removeDate() {
        ACache.get(context).remove("string1");
        ACache.get(context).remove("string2");
        ACache.get(context).remove("string3");
        ACache.get(context).remove("string4");
        ACache.get(context).remove("string5");

        ACache.get(context).remove("string1");

        ACache.get(context).remove("string2");

        ACache.get(context).remove("string3");

        ACache.get(context).remove("string4");

        ACache.get(context).remove("string5");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 to 5 match the codes passed by the click handlers, and an empty
        // returned value keeps the current text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 项目负责人
                    if (data != null) {
                        // "oneTextCallBack" is the extra that OneTextCallActivity's result carries
                        // in every case.
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principal_name.setText(valeu);
                        }
                    }
                    break;
                case 2:
                    // 项目负责人电话
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principal_phone.setText(valeu);
                        }
                    }
                    break;
                case 3:
                    // 现场负责人
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            local_principal_name.setText(valeu);
                        }
                    }
                    break;
                case 4:
                    // 现场负责人电话
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            local_principal_phone.setText(valeu);
                        }
                    }
                    break;
                case 5:
                    // 收件邮箱
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principal_mail.setText(valeu);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Carries the form result in the EventBus post from submit. An absent email is sent as "",
     * never null.
     */
    public class ChargePerson implements Serializable {
        public String local_principal_name;
        public String local_principal_phone;
        public String principal_name;
        public String principal_phone;
        public String principal_mail;

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setUserInfoView(UserInfoModel up) {
        // 接收用户修改信息
        if (up != null && isAdded()) {
            getType();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The order is
     * principal name, principal phone, its format through RegexUtils.isPhoneOrMobile, on-site
     * name, on-site phone, its format. The email is optional and not checked here.
     */
    @Event(R.id.button)
    private void submit(View view) {

        if (TextUtils.isEmpty(principal_name.getText())) {
            ToastUtil.showToast("请填写项目负责人");
        } else if (TextUtils.isEmpty(principal_phone.getText())) {
            ToastUtil.showToast("请填写项目负责人电话");
        } else {
            String principal_phoneStr = principal_phone.getText().toString();
            if (!RegexUtils.isPhoneOrMobile(principal_phoneStr)) {
                ToastUtil.showToast("请检查项目负责人电话是否正确");
            } else {
                if (TextUtils.isEmpty(local_principal_name.getText())) {
                    ToastUtil.showToast("请填写现场负责人");
                } else if (TextUtils.isEmpty(local_principal_phone.getText())) {
                    ToastUtil.showToast("请填写现场负责人电话");
                } else {
                    String local_principal_phoneStr = local_principal_phone
                            .getText().toString();
                    if (!RegexUtils.isPhoneOrMobile(local_principal_phoneStr)) {
                        ToastUtil.showToast("请检查现场负责人电话是否正确");
                    } else {

                        // 传递负责人信息
                        ChargePerson chargePerson = new ChargePerson();

                        chargePerson.local_principal_name = local_principal_name
                                .getText().toString();
                        chargePerson.local_principal_phone = local_principal_phone
                                .getText().toString();
                        chargePerson.principal_name = principal_name.getText()
                                .toString();
                        chargePerson.principal_phone = principal_phone
                                .getText().toString();

                        if (!TextUtils.isEmpty(principal_mail.getText())) {
                            //邮箱存在
                            chargePerson.principal_mail = principal_mail.getText().toString();
                        } else {
                            chargePerson.principal_mail = "";
                        }
                        // A plain post, not a sticky one, so only subscribers registered at this
                        // moment receive the ChargePerson.
                        EventBus.getDefault().post(chargePerson);

                    }
                }
            }
        }
    }
}
