/*
 * Screen for entering a new address: the user picks an area through CityActivity and types the
 * street detail, and the screen hands both back to its caller. Picking the area sets areaCode in
 * onActivityResult, and the confirm button only finishes once both the text and areaCode are
 * present. The result goes back under code 11 with extras areaCode and area.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.companyinfo.CityActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.rl_select_area)
    private RelativeLayout rl_select_area;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    private String areaCode;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.button)
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("添加地址");
        initView();
    }
    private void initView(){
        rl_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Level 1 is passed to CityActivity, and request code 1 is the one that case 1 in
                // onActivityResult handles.
                bundle.putInt("level", 1);
                JumpClass.pageResult(AddAddressActivity.this, CityActivity.class, 1, bundle);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects input made only of spaces, for example "   " fails as empty.
                if(et_address.getText()==null ||TextUtils.isEmpty(et_address.getText().toString()) ||TextUtils.isEmpty(et_address.getText().toString().trim())){
                    ToastUtil.showToast("请输入详细地址");

                }else if(TextUtils.isEmpty(areaCode)){
                    ToastUtil.showToast("请选择所在地区");
                }else{
                    Intent in = new Intent();
                    in.putExtra("areaCode", areaCode);
                    // The area extra carries the typed detail text exactly as entered, untrimmed,
                    // not the area name shown in tv_area.
                    in.putExtra("area",et_address.getText().toString());
                    setResult(11, in);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result returns early, so any earlier area and code stay
        // selected.
        if (data == null || resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 接收地区选择
            case 1:
                String code = data.getStringExtra("areaCode");
                // The display name arrives under the storeArea key, while the code arrives under
                // areaCode.
                String name = data.getStringExtra("storeArea");
                tv_area.setText(name);
                areaCode = code;
                break;
        }
    }
}
