/*
 * Holds shared xUtils ImageOptions presets for loading images into ImageViews, which differ in
 * placeholder, corner radius and circular cropping. It also has a helper that places a drawable in
 * a TextView's right-hand compound slot. The presets are built once, when the class loads, and are
 * shared by every caller.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

import org.xutils.image.ImageOptions;

/**
 * 图片工具
 *  
 */
public class ImageUtils {
	
	/**
	 * Sets only a failure image, so there is no loading placeholder.
	 */
	public static ImageOptions orderListNoDataOptions = new ImageOptions.Builder()
	.setFailureDrawableId(R.drawable.brand_logo)
	.build();
	
	/**
	 * The 1.5 dp corner radius is converted to pixels through DpUtil when the class loads. FIT_XY
	 * stretches the image to the view without keeping its aspect ratio.
	 */
	public static ImageOptions recOptions = new ImageOptions.Builder()
	.setLoadingDrawableId( R.mipmap.icon_loading)
	.setFailureDrawableId( R.mipmap.icon_loading)
	.setRadius(DpUtil.dip2px(1.5f))
	.setUseMemCache(true)
	.setCircular(false)
	.setImageScaleType( ImageView.ScaleType.FIT_XY )
	.setIgnoreGif( false )
	.build();
	
	public static ImageOptions customOption = new ImageOptions.Builder()
	.setLoadingDrawableId( R.mipmap.icon_loading)
	.setFailureDrawableId( R.mipmap.icon_loading )
	.setUseMemCache(true)
	.setCircular(false)
	.setImageScaleType( ImageView.ScaleType.FIT_XY )
	.setIgnoreGif( false )
	.build();
	
	
	/**
	 * Same as customOption, except that the image is cropped to a circle.
	 */
	public static ImageOptions circleOptions = new ImageOptions.Builder()
	.setLoadingDrawableId( R.mipmap.icon_loading)
	.setFailureDrawableId( R.mipmap.icon_loading )
	.setUseMemCache(true)
	.setCircular( true )
	.setImageScaleType( ImageView.ScaleType.FIT_XY )
	.setIgnoreGif( false )
	.build();

	
	/**
	 * No scale type is set, so the library default applies; GIFs are played rather than shown as a
	 * still frame.
	 */
	public static ImageOptions gifOptions = new ImageOptions.Builder()
	.setLoadingDrawableId(R.mipmap.icon_loading)
	.setFailureDrawableId(R.mipmap.icon_loading)
	.setUseMemCache(true)
	.setIgnoreGif(false)
	.setCircular(false)
	.build();
	
	public static final void setImageDrawable(Context contex,TextView iv, int resId,int padding){
		// A negative resId clears all four compound drawables. Otherwise the drawable is placed in
		// the right slot, not the left.
		if (resId < 0) {
			iv.setCompoundDrawables(null, null, null, null);
		}else {
			Drawable leftDrawable = contex.getResources().getDrawable(resId);
			// setCompoundDrawables draws nothing without explicit bounds, so the intrinsic size is
			// applied first.
			leftDrawable.setBounds(0, 0,leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
			iv.setCompoundDrawablePadding(padding);
			iv.setCompoundDrawables(null, null, leftDrawable, null);
		}
	}
}
