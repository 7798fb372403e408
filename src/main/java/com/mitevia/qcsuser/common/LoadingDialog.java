/*
 * A dialog in the Dialog style that shows the loading layout, with an optional message in its
 * progress_msg view. The two-argument form cannot be cancelled by an outside tap, and it hides the
 * text when no message is given. The three-argument form lets the caller choose whether outside
 * taps cancel it, and always keeps the text visible. It also centres the window and turns off
 * background dimming.
 */
package com.mitevia.qcsuser.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private TextView loadingText;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context, String content) {
		super(context, R.style.Dialog);
		mContext = context;
		this.setCanceledOnTouchOutside(false);// 点击窗口外部时不取消
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loading, null);
		loadingText = (TextView) layout.findViewById(R.id.progress_msg);
		// INVISIBLE, unlike GONE, keeps the text's space in the layout so the dialog size stays
		// the same.
		if (content != null) {
			loadingText.setText(content);
			loadingText.setVisibility(View.VISIBLE);

		} else {
			loadingText.setVisibility(View.INVISIBLE);
		}
		this.setContentView(layout);
		// A ColorDrawable with no colour is transparent, so only the inflated layout shows, not
		// the style's window background.
		getWindow().setBackgroundDrawable(new ColorDrawable());
	}
	
	public LoadingDialog(Context context, String content,boolean iancleable) {
		super(context, R.style.Dialog);
		mContext = context;
		this.setCanceledOnTouchOutside(iancleable);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loading, null);
		loadingText = (TextView) layout.findViewById(R.id.progress_msg);
		// A null message leaves the text from the layout.
		if(content!=null)
		{
			loadingText.setText(content);
		}
		this.setContentView(layout);
		lp = this.getWindow().getAttributes();

		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind the dialog undarkened.
		lp.dimAmount=0f;
		lp.alpha=1f;

		// The edited attributes only take effect once they are set back on the window.
		this.getWindow().setAttributes(lp);
	}
	public void setMessage(String message){
		// Does not change visibility, so after the two-argument constructor with a null message,
		// later text stays invisible.
		loadingText.setText(message);
	}
}
