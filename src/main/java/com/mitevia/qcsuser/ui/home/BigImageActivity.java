/*
 * Shows one image full size, loaded by Picasso from the "image" extra, under a fixed app title.
 */
package com.mitevia.qcsuser.ui.home;

import android.os.Bundle;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.squareup.picasso.Picasso;

/**
 * @类描述：查看大图
 */

public class BigImageActivity extends SwipeBackActivity {
	private String img = "";

	private ImageView iv_bigImg_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		img = getIntent().getStringExtra("image");
		iv_bigImg_home = (ImageView) findViewById(R.id.iv_bigImg_home);
		setAppTitle("百应客户端");
		// If loading fails, default_image is shown in its place.
		Picasso.with(this).load(img).error(R.mipmap.default_image).into(iv_bigImg_home);
	}
}
