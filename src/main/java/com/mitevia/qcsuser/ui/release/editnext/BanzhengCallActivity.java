/*
 * Asks a yes/no question and, for yes, a multi-select of four type codes, then returns the answer
 * to the caller as a TransCertJson in the "bean" result extra. Each choice is stored in its
 * ImageView's tag: 1 means selected and null means not, and the icons and text colours follow the
 * tag. onCreate restores the choices from a TransCertJson in the "bundle" extra. submit reads the
 * tags back to build a new one.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.TransCertJson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_me_banzheng)
public class BanzhengCallActivity extends SwipeBackActivity {


    @ViewInject(R.id.NoME)
    private ImageView NoME;
    @ViewInject(R.id.HaME)
    private ImageView HaME;


    @ViewInject(R.id.NoMEText)
    private TextView NoMEText;
    @ViewInject(R.id.HaMEText)
    private TextView HaMEText;

    @ViewInject(R.id.sgCheck)
    private ImageView sgCheck;
    @ViewInject(R.id.zdCheck)
    private ImageView zdCheck;
    @ViewInject(R.id.dhCheck)
    private ImageView dhCheck;
    @ViewInject(R.id.qtCheck)
    private ImageView qtCheck;

    @ViewInject(R.id.sgCheckText)
    private TextView sgCheckText;
    @ViewInject(R.id.zdCheckText)
    private TextView zdCheckText;
    @ViewInject(R.id.dhCheckText)
    private TextView dhCheckText;
    @ViewInject(R.id.qtCheckText)
    private TextView qtCheckText;


    @ViewInject(R.id.NoMEView)
    private View NoMEView;
    @ViewInject(R.id.HaMEView)
    private View HaMEView;
    @ViewInject(R.id.MEinfoView)
    private View MEinfoView;


    @Event({R.id.NoMEView, R.id.HaMEView})
    private void checkME(View view) {
        switch (view.getId()) {
            case R.id.NoMEView:
                HaME.setImageResource(R.mipmap.icon_invoice_checkn);
                NoME.setImageResource(R.mipmap.icon_checkform_d);
                HaMEText.setTextColor(Color.parseColor("#999999"));
                NoMEText.setTextColor(Color.parseColor("#333333"));
                NoME.setTag(1);
                HaME.setTag(null);
                MEinfoView.setVisibility(View.GONE);
                break;
            case R.id.HaMEView:
                NoME.setImageResource(R.mipmap.icon_invoice_checkn);
                HaME.setImageResource(R.mipmap.icon_checkform_d);
                HaMEText.setTextColor(Color.parseColor("#333333"));
                NoMEText.setTextColor(Color.parseColor("#999999"));
                NoME.setTag(null);
                HaME.setTag(1);
                MEinfoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Event({R.id.sgCheckView, R.id.zdCheckView, R.id.dhCheckView, R.id.qtCheckView})
    private void checkZj(View view) {
        switch (view.getId()) {
            case R.id.sgCheckView:
                if (sgCheck.getTag() != null) {
                    sgCheck.setTag(null);
                    sgCheck.setImageResource(R.mipmap.icon_maddress_check);
                    sgCheckText.setTextColor(Color.parseColor("#999999"));
                } else {
                    sgCheck.setTag(1);
                    sgCheck.setImageResource(R.mipmap.icon_maddress_checked);
                    sgCheckText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.zdCheckView:
                if (zdCheck.getTag() != null) {
                    zdCheck.setTag(null);
                    zdCheck.setImageResource(R.mipmap.icon_maddress_check);
                    zdCheckText.setTextColor(Color.parseColor("#999999"));
                } else {
                    zdCheck.setTag(1);
                    zdCheck.setImageResource(R.mipmap.icon_maddress_checked);
                    zdCheckText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.dhCheckView:
                if (dhCheck.getTag() != null) {
                    dhCheck.setTag(null);
                    dhCheck.setImageResource(R.mipmap.icon_maddress_check);
                    dhCheckText.setTextColor(Color.parseColor("#999999"));
                } else {
                    dhCheck.setTag(1);
                    dhCheck.setImageResource(R.mipmap.icon_maddress_checked);
                    dhCheckText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.qtCheckView:
                if (qtCheck.getTag() != null) {
                    qtCheck.setTag(null);
                    qtCheck.setImageResource(R.mipmap.icon_maddress_check);
                    qtCheckText.setTextColor(Color.parseColor("#999999"));
                } else {
                    qtCheck.setTag(1);
                    qtCheck.setImageResource(R.mipmap.icon_maddress_checked);
                    qtCheckText.setTextColor(Color.parseColor("#333333"));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("是否需要办证");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            TransCertJson bean = (TransCertJson) bundle.getSerializable("bean");
            if (bean != null) {
                String transCertType = bean.transCertType;
                // Each code is found by a substring test, so "10,12" selects the first and third
                // rows. If the string is empty, the rows keep their layout state with null tags.
                if (!TextUtils.isEmpty(transCertType)) {
                    if (transCertType.contains("10")) {
                        sgCheck.setImageResource(R.mipmap.icon_maddress_checked);
                        sgCheck.setTag(1);
                    } else {
                        sgCheck.setImageResource(R.mipmap.icon_maddress_check);
                        sgCheck.setTag(null);
                    }
                    if (transCertType.contains("11")) {
                        zdCheck.setImageResource(R.mipmap.icon_maddress_checked);
                        zdCheck.setTag(1);
                    } else {
                        zdCheck.setImageResource(R.mipmap.icon_maddress_check);
                        zdCheck.setTag(null);
                    }
                    if (transCertType.contains("12")) {
                        dhCheck.setImageResource(R.mipmap.icon_maddress_checked);
                        dhCheck.setTag(1);
                    } else {
                        dhCheck.setImageResource(R.mipmap.icon_maddress_check);
                        dhCheck.setTag(null);
                    }
                    if (transCertType.contains("13")) {
                        qtCheck.setImageResource(R.mipmap.icon_maddress_checked);
                        qtCheck.setTag(1);
                    } else {
                        qtCheck.setImageResource(R.mipmap.icon_maddress_check);
                        qtCheck.setTag(null);
                    }
                }
                // 1 selects the yes side, and any other value selects no. With no bundle or bean,
                // neither side is selected.
                int is_transCert = bean.is_transCert;
                if (is_transCert == 1) {
                    checkME(HaMEView);
                } else {
                    checkME(NoMEView);
                }
            }
        }
    }

    @Event({R.id.next})
    private void submit(View view) {
        TransCertJson jsonbean = new TransCertJson();
        StringBuffer str = new StringBuffer();
        // Codes are added in the fixed order 10, 11, 12, 13, each followed by a comma, and the
        // last comma is then cut off. For example, the first and third rows give "10,12," and then
        // "10,12".
        if (HaME.getTag() != null) {
            jsonbean.is_transCert = 1;
            if (sgCheck.getTag() != null) {
                str.append("10").append(",");
            }
            if (zdCheck.getTag() != null) {
                str.append("11").append(",");
            }
            if (dhCheck.getTag() != null) {
                str.append("12").append(",");
            }

            if (qtCheck.getTag() != null) {
                str.append("13").append(",");
            }
            // If yes is chosen but no type is selected, a toast is shown and the screen stays open
            // with no result.
            if (!TextUtils.isEmpty(str)) {
                String type = str.substring(0, str.length() - 1);
                jsonbean.transCertType = type;
            } else {
                ToastUtil.showToast("请选择证件类型");
                return;
            }
        } else {
            // With no chosen, the type rows are ignored and transCertType is left unset.
            jsonbean.is_transCert = 0;
        }
        // A fresh Intent is used, so only "bean" goes back to the caller.
        Intent intent = new Intent();
        intent.putExtra("bean", jsonbean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
