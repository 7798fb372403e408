/*
 * Asks whether trepanning is needed and, if so, takes a size and a base material, returning the
 * answer as a TrepanningJson under "bean". onCreate prefills both fields and the choice from a
 * TrepanningJson in the launch bundle. checkME records the choice in the HaME and NoME tags, and
 * submit validates and sends the fields only when HaME is tagged.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.TrepanningJson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_me_kaikong)
public class KaikongCallActivity extends SwipeBackActivity {

    /**
     * Holds trepanning_size, and partsCount below holds trepanning_texture, in both onCreate and
     * submit.
     */
    @ViewInject(R.id.partsName)
    private EditText partsName;
    @ViewInject(R.id.partsCount)
    private EditText partsCount;

    @ViewInject(R.id.NoME)
    private ImageView NoME;
    @ViewInject(R.id.HaME)
    private ImageView HaME;

    @ViewInject(R.id.NoMEText)
    private TextView NoMEText;
    @ViewInject(R.id.HaMEText)
    private TextView HaMEText;

    @ViewInject(R.id.NoMEView)
    private View NoMEView;
    @ViewInject(R.id.HaMEView)
    private View HaMEView;

    @ViewInject(R.id.MEinfoView)
    private View MEinfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("是否需要开孔");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle or bean the fields stay as in the layout and neither option is tagged, so
        // submit returns is_trepanning 0.
        if(bundle == null) return;

        TrepanningJson trepanningJson = (TrepanningJson) bundle.getSerializable("bean");
        if(trepanningJson == null) return ;

        partsName.setText(TextUtils.isEmpty(trepanningJson.trepanning_size)?"":trepanningJson.trepanning_size);
        partsCount.setText(TextUtils.isEmpty(trepanningJson.trepanning_texture)?"":trepanningJson.trepanning_texture);

        // Only is_trepanning 1 selects the HaMEView option; any other value selects NoMEView.
        if(trepanningJson.is_trepanning == 1) {
            checkME(HaMEView);
        }else{
            checkME(NoMEView);
        }
    }

    @Event({R.id.HaMEView, R.id.NoMEView})
    private void checkME(View view) {

        switch (view.getId()) {
            case R.id.NoMEView:
                HaME.setImageResource(R.mipmap.icon_invoice_checkn);
                NoME.setImageResource(R.mipmap.icon_checkform_d);
                // Tag 1 marks the selected option and null the other; submit reads only HaME's
                // tag.
                NoME.setTag(1);
                HaME.setTag(null);
                MEinfoView.setVisibility(View.GONE);
                HaMEText.setTextColor(Color.parseColor("#999999"));
                NoMEText.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.HaMEView:
                NoME.setImageResource(R.mipmap.icon_invoice_checkn);
                HaME.setImageResource(R.mipmap.icon_checkform_d);
                NoME.setTag(null);
                HaME.setTag(1);
                MEinfoView.setVisibility(View.VISIBLE);
                HaMEText.setTextColor(Color.parseColor("#333333"));
                NoMEText.setTextColor(Color.parseColor("#999999"));
                break;
        }

    }

    @Event(R.id.sign_bt)
    private void submit(View view) {

        TrepanningJson jsonbean = new TrepanningJson();
        // A null HaME tag returns is_trepanning 0 with size and texture left unset.
        if (HaME.getTag() != null) {
            //需要开孔

            String partsNameStr = partsName.getText().toString();
            // Checks run in this order: empty size, then size failing RegexUtils.isNumeric, then
            // empty material; the first failure shows a toast and returns with no result set.
            if(TextUtils.isEmpty(partsNameStr)){
                ToastUtil.showToast("请输入开孔尺寸");
                return;
            }
            if(!RegexUtils.isNumeric(partsNameStr)){
                ToastUtil.showToast("请输入正确的开孔尺寸");
                return;
            }
            jsonbean.trepanning_size = partsNameStr;

            String partsCountStr = partsCount.getText().toString();
            if(TextUtils.isEmpty(partsCountStr)){
                ToastUtil.showToast("请输入开孔基层的材质");
                return;
            }
            jsonbean.trepanning_texture = partsCountStr;
            // is_trepanning becomes 1 only after both fields pass.
            jsonbean.is_trepanning = 1;
        }else{
            jsonbean.is_trepanning = 0;
        }

        Intent intent = new Intent();
        intent.putExtra("bean", jsonbean);
        this.setResult(RESULT_OK, intent);
        finish();

    }
}
