/*
 * Shows a loading dialog with a spinning image and an optional message, which stays open on
 * outside touches.
 */
package com.mitevia.qcsuser.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

public class SimpleArcDialog extends Dialog {
	private TextView progress_msg;
	private ImageView imv;
	Context mcontext;
	private String content;

	/**
	 * 默认样式
	 * 
	 * @param context
	 */
	public SimpleArcDialog(Context context) {
		super(context);
		mcontext = context;
	}

	/**
	 * 自定义样式
	 * 
	 * @param context
	 * @param content
	 *            对话框显示的内容
	 */
	public SimpleArcDialog(Context context, String content) {
		super(context);
		mcontext = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.loader_layout);
		setCanceledOnTouchOutside(false);// 点击外部不消失

		progress_msg = (TextView) findViewById(R.id.progress_msg);
		imv = (ImageView) findViewById(R.id.imv);

		// A null or empty content string hides the message view, so only the spinning image is
		// shown.
		if (!TextUtils.isEmpty(content)) {
			progress_msg.setVisibility(View.VISIBLE);
			progress_msg.setText(content);
		} else
			progress_msg.setVisibility(View.GONE);
		
		Animation	hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.anim_roll);
		imv.startAnimation(hyperspaceJumpAnimation);
	}

	/**
	 * progress_msg is assigned in onCreate, so call this only after the dialog has been shown. It
	 * does not change visibility, so text set here stays hidden if the dialog was built without
	 * content.
	 */
	public void setMessage(String message) {
		progress_msg.setText(message);
	}

}
