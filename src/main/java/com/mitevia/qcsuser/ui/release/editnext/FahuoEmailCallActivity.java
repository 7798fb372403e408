/*
 * Lets the user say whether goods were shipped and, if so, give a courier and a tracking number,
 * then returns the answer as a SendPartsJson under "bean". onCreate prefills the form from a
 * SendPartsJson passed in the launch bundle. The tracking number can also be filled from the
 * result of WeChatCaptureActivity, and the courier comes from a picker built from
 * SkillModel.express. checkME marks the chosen option with view tags, and submit reads only the
 * HaME tag to decide which fields to validate and send.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.SkillModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.WeChatCaptureActivity;
import com.mitevia.qcsuser.ui.release.CardBean;
import com.mitevia.qcsuser.ui.release.SendPartsJson;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_me_fahuo)
public class FahuoEmailCallActivity extends SwipeBackActivity {

    @ViewInject(R.id.expressCode)
    private TextView expressCode;

    @ViewInject(R.id.orderNum)
    private EditText orderNum;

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

    /**
     * Built on first use and then reused; cardItem is filled once with one CardBean per
     * SkillModel.express entry, with ids 0, 1, 2 in list order.
     */
    OptionsPickerView pvCustomOptions;
    private ArrayList<CardBean> cardItem = new ArrayList<>();

    @Event(R.id.qrCode)
    private void qrCode(View v) {
        Intent intent4 = new Intent(this, WeChatCaptureActivity.class);
        intent4.putExtra("code", 2);
        // onActivityResult treats request code 1 as a scan result.
        startActivityForResult(intent4, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Cancelled or data-less results are ignored and leave the tracking number unchanged.
        if (data != null && resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                    String str = data.getStringExtra("code");
                    if (str == null || str.equals("")) {
                        Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
                    } else if(str.indexOf("http://")!=-1 || str.indexOf("https://")!=-1) {
                        jumpWebView(str);
                    }else{
                        orderNum.setText(str);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("是否发货");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle or bean the form keeps its layout defaults and neither option is
        // tagged, so submit reports isSend 0.
        if(bundle == null) return;

        SendPartsJson sendPartsJson = (SendPartsJson) bundle.getSerializable("bean");
        if(sendPartsJson == null) return ;

        // The bean holds a courier code; the field shows the name looked up from that code, or
        // stays blank when the lookup is empty.
        String expressName = SkillModel.getExpressName(sendPartsJson.expressCode);
        expressCode.setText(TextUtils.isEmpty(expressName)?"":expressName);
        orderNum.setText(TextUtils.isEmpty(sendPartsJson.orderNum)?"":sendPartsJson.orderNum);

        // Any isSend other than 1, including 0, selects the NoMEView option.
        if(sendPartsJson.isSend == 1) {
            checkME(HaMEView);
        }else{
            checkME(NoMEView);
        }
    }

    @Event(R.id.chooseExpress)
    private void chooseExpress(View view) {
        initCustomOptionPicker();
    }

    private void initCustomOptionPicker() {

        // The list is filled only on the first call, so opening the picker again adds no duplicate
        // entries.
        if(cardItem.isEmpty()) {
            int i = 0;
            for (String key : SkillModel.express) {
                cardItem.add(new CardBean(i++, key));
            }
        }

        // Later calls just show the existing picker, so setPicker below runs only when the picker
        // is first built.
        if (pvCustomOptions != null) {
            pvCustomOptions.show();
            return;
        }

        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1).getPickerViewText();
                // Only the first-level index is used; the picker text of that CardBean becomes the
                // displayed courier.
                expressCode.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {

                        final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                        final Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);


                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to the select listener
                                // above, which updates expressCode; cancel only dismisses and
                                // keeps the old text.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();


        pvCustomOptions.setPicker(cardItem);
        pvCustomOptions.show();
    }

    @Event({R.id.HaMEView, R.id.NoMEView})
    private void checkME(View view) {

        switch (view.getId()) {
            case R.id.NoMEView:
                HaME.setImageResource(R.mipmap.icon_invoice_checkn);
                NoME.setImageResource(R.mipmap.icon_checkform_d);
                // The tags hold the selection state: after each call exactly one of NoME and HaME
                // carries 1, and submit tests only HaME's tag.
                NoME.setTag(1);
                HaME.setTag(null);
                // Hides the details area for the NoMEView choice and shows it again for HaMEView.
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
                NoMEText.setTextColor(Color.parseColor("#999999"));
                HaMEText.setTextColor(Color.parseColor("#333333"));
                break;
        }

    }

    @Event(R.id.sign_bt)
    private void submit(View view) {

        SendPartsJson sendPartsJson = new SendPartsJson();
        // A null HaME tag, whether the user chose NoMEView or made no choice at all, sends isSend
        // 0 with no courier or number.
        if (HaME.getTag() != null) {
            //有发货

            String orderNumStr = orderNum.getText().toString();
            // Each failed check shows a toast and returns before setResult, so the screen stays
            // open with no result.
            if(TextUtils.isEmpty(orderNumStr)){
                ToastUtil.showToast("请填写快递单号");
                return;
            }
            sendPartsJson.orderNum = orderNumStr;

            String expressCodeStr = expressCode.getText().toString();
            if(TextUtils.isEmpty(expressCodeStr)){
                ToastUtil.showToast("请选择快递公司");
                return;
            }

            // The displayed courier text goes through SkillModel.getExpressName, and an empty
            // lookup counts the same as no courier chosen.
            String expressName = SkillModel.getExpressName(expressCodeStr);
            if(TextUtils.isEmpty(expressName)){
                ToastUtil.showToast("请选择快递公司");
                return;
            }
            sendPartsJson.expressCode = expressName;
            sendPartsJson.orderNum = orderNumStr;
            sendPartsJson.isSend = 1;

        }else{
            //没有发货
            sendPartsJson.isSend = 0;
        }

        Intent intent = new Intent();
        intent.putExtra("bean", sendPartsJson);
        this.setResult(RESULT_OK, intent);
        finish();

    }
}
