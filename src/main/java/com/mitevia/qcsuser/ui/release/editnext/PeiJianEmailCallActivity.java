/*
 * Collects parts-dispatch details: whether parts are sent, and if so the part name, count,
 * tracking number and courier. onCreate prefills from a SendPartsJson passed as "bean" and picks
 * yes or no through checkME. checkME marks the choice with a tag on HaME and shows or hides
 * MEinfoView. The tracking number can be typed or scanned, with request code 1. The courier comes
 * from a picker over SkillModel.express that is built on first use and reused. submit checks the
 * fields only for yes and returns a new SendPartsJson with RESULT_OK.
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
import com.mitevia.qcsuser.common.RegexUtils;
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

/**
 * 填写邮寄 信息 是否需要业主回寄
 * 
 * 
 */
@ContentView(R.layout.release_me_peijian)
public class PeiJianEmailCallActivity extends SwipeBackActivity {

	@ViewInject(R.id.NoMEText)
	private TextView NoMEText;
	@ViewInject(R.id.HaMEText)
	private TextView HaMEText;
	@ViewInject(R.id.NoME)
	private ImageView NoME;
	@ViewInject(R.id.HaME)
	private ImageView HaME;
	@ViewInject(R.id.MEinfoView)
	private View MEinfoView;
	@ViewInject(R.id.HaMEView)
	private View HaMEView;
	@ViewInject(R.id.NoMEView)
	private View NoMEView;

	@ViewInject(R.id.partsName)
	private EditText partsName;
	@ViewInject(R.id.partsCount)
	private EditText partsCount;
	@ViewInject(R.id.orderNum)
	private EditText orderNum;
	@ViewInject(R.id.expressCode)
	private TextView expressCode;

	/**
	 * Opens the capture screen with extra code=1 and request code 1, which onActivityResult
	 * handles.
	 */
	@Event(R.id.qrCode)
	private void qrCode(View view) {
		Intent openCameraIntent = new Intent(this, WeChatCaptureActivity.class);
		openCameraIntent.putExtra("code", 1);
		startActivityForResult(openCameraIntent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTitle("配发配件");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			// Without a bean no option is highlighted. submit then treats the screen as no,
			// because HaME has no tag.
			SendPartsJson com = (SendPartsJson) bundle.getSerializable("bean");
			if (com != null) {
				partsName.setText(TextUtils.isEmpty(com.partsName) ? "" : com.partsName);
				partsCount.setText(TextUtils.isEmpty(com.partsCount) ? "" : com.partsCount);
				// The stored expressCode goes through SkillModel.getExpressName before it is
				// shown.
				String skill = SkillModel.getExpressName(com.expressCode);
				expressCode.setText(TextUtils.isEmpty(skill) ? "" : skill);
				orderNum.setText(TextUtils.isEmpty(com.orderNum) ? "" : com.orderNum);
				// isSend 1 selects yes; any other value selects no.
				if (com.isSend == 1) {

					checkME(HaMEView);
				} else {

					checkME(NoMEView);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, or results with no data, are ignored without a message.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String result = data.getStringExtra("code");
				if (result != null && !result.equals("")) {
					if (result.indexOf("http://") != -1 || result.indexOf("https://") != -1) {
						jumpWebView(result);
					} else {
						orderNum.setText(result);
					}
				} else {
					// A null or empty scan result shows a failure toast.
					Toast.makeText(PeiJianEmailCallActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}
		}
	}

	@Event(R.id.expressCode)
	private void chooseExpress(View view) {
		initCustomOptionPicker();

	}

	/**
	 * The picker and its item list are built once and reused on later taps.
	 */
	OptionsPickerView pvCustomOptions;
	private ArrayList<CardBean> cardItem = new ArrayList<CardBean>();

	private void initCustomOptionPicker() {
		if (cardItem.isEmpty()) {
			int dex = 0;
			// Ids run 0, 1, 2 … in SkillModel.express order, so a picker index equals a position
			// in that array.
			for (String express : SkillModel.express) {
				cardItem.add(new CardBean(dex++, express));
			}
		}

		if (pvCustomOptions != null) {
			pvCustomOptions.show();
		} else {
			pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int options2, int options3, View v) {
					// Only the first wheel is used. options1 indexes cardItem directly.
					String tx = cardItem.get(options1).getPickerViewText();
					expressCode.setText(tx);
				}
			}).setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {

				@Override
				public void customLayout(View v) {
					Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
					Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);

					tvSubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// returnData passes the current wheel position to the select listener
							// above before the dialog closes.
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
			}).isDialog(true).build();

			// The items are set only on the first build, since cardItem does not change
			// afterwards.
			pvCustomOptions.setPicker(cardItem);
			pvCustomOptions.show();
		}

	}

	/**
	 * 设置部分是否回寄 显示
	 */
	@Event({ R.id.NoMEView, R.id.HaMEView })
	private void checkME(View view) {
		switch (view.getId()) {
		case R.id.NoMEView:
			HaME.setImageResource(R.mipmap.icon_invoice_checkn);
			HaMEText.setTextColor(Color.parseColor("#999999"));
			NoME.setImageResource(R.mipmap.icon_checkform_d);
			NoMEText.setTextColor(Color.parseColor("#333333"));

			// The chosen icon gets tag 1 and the other gets null. submit reads only HaME's tag.
			NoME.setTag(1);
			HaME.setTag(null);

			MEinfoView.setVisibility(View.GONE);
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

	/**
	 * 发货提交
	 * 
	 * @param view
	 */
	@Event(R.id.submit)
	private void submit(View view) {

		SendPartsJson szj = new SendPartsJson();

		// For yes, part name, count, tracking number and courier are required in that order. The
		// first failure shows a toast and returns with no result set.
		if (HaME.getTag() != null) {
			String partsNameStr = partsName.getText().toString();
			if (TextUtils.isEmpty(partsNameStr)) {
				ToastUtil.showToast("请填写配件名称");
				return;
			}
			szj.partsName = partsNameStr;

			String partsCountStr = partsCount.getText().toString();
			if (TextUtils.isEmpty(partsCountStr)) {
				ToastUtil.showToast("请填写配件数量");
				return;
			}
			// The count must also pass RegexUtils.isNumeric.
			if (!RegexUtils.isNumeric(partsCountStr)) {
				ToastUtil.showToast("请填写正确的配件数量");
				return;
			}
			szj.partsCount = partsCountStr;

			String orderNumStr = orderNum.getText().toString();
			if (TextUtils.isEmpty(orderNumStr)) {
				ToastUtil.showToast("请填写快递单号");
				return;
			}
			szj.orderNum = orderNumStr;

			String expressStr = expressCode.getText().toString();
			if (TextUtils.isEmpty(expressStr)) {
				ToastUtil.showToast("请选择快递公司");
				return;
			}

			// The shown courier text goes through SkillModel.getExpressName, the same call
			// onCreate uses, and the result is stored as expressCode. An empty result is rejected
			// with the same message.
			String expressCodeStr = SkillModel.getExpressName(expressStr);
			if (TextUtils.isEmpty(expressCodeStr)) {
				ToastUtil.showToast("请选择快递公司");
				return;
			}
			szj.expressCode = expressCodeStr;
			szj.orderNum = orderNumStr;
			szj.isSend = 1;
		} else {
			// For no, only isSend=0 is set on the returned bean.
			szj.isSend = 0;
		}

		Intent intent = new Intent();
		intent.putExtra("bean", szj);
		setResult(RESULT_OK, intent);
		finish();
	}

}
