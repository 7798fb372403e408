/*
 * Builds a dialog from the info_dialog layout. Its views are bound by xUtils injection into the
 * @ViewInject fields, and its list offers a single entry that asks the given activity to download
 * a URL. getInstance returns a new object on each call, with type 0 and no TextView. The injected
 * fields stay null until showDownload has inflated the layout and run the injection.
 */
package com.mitevia.qcsuser.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.BaseActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InfoDialogUtils {
	TextView textView;
	private boolean isShow;
	private StateListener stateListner;
	public void setOnseteListener(StateListener list){
		stateListner = list;
	}
	@ViewInject(R.id.listView)
	ListView listView;

	/** 单项选择 */
	public static final int TYPE_SINGLE_CHOICE = 0;
	/** 复选 */
	public static final int TYPE_MUTI_CHOICE = 1;

	List datas;
	Context mContext;
	int type;
	Dialog dialog;
	@ViewInject(R.id.rl_title)
	View rl_title;
	/**
	 * Creates a new instance on every call rather than a shared one; type 0 equals
	 * TYPE_SINGLE_CHOICE.
	 */
	public static final InfoDialogUtils getInstance(Context context) {
		return new InfoDialogUtils(context, 0, null);
	}
	@ViewInject(R.id.tv_ok)
	TextView tv_ok;

	
	@ViewInject(R.id.listViewR)
	ListView listViewR;

	public InfoDialogUtils(Context mContext, int type,TextView textView) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.textView = textView;
	}
	public interface StateListener{
		public void onEnd();
	}

	public void showDownload(final BaseActivity activity,final String url) {
		// The dialog uses the activity as its window context, while the layout is inflated from
		// the constructor's context.
		dialog = new Dialog(activity,
				R.style.umeng_socialize_popup_dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.info_dialog, null);
		// Fills the @ViewInject fields from the inflated view; this must come before the uses of
		// rl_title and listView below.
		x.view().inject(this,view);
		dialog.setContentView(view);
		rl_title.setVisibility(View.GONE);
		dialog.setCancelable(true);
		String[] datas = {"下载到本地"};
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, datas));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hands the download to the activity, then closes the dialog whatever the download
				// does.
				activity.downloadFile(url);
				dialog.dismiss();
				
			}

		});
		
		dialog.show();
		// Together with setCancelable above, both the back key and taps outside dismiss the
		// dialog.
		dialog.setCanceledOnTouchOutside(true);
	
	}

}
