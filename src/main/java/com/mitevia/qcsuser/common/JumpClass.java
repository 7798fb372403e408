/*
 * Starts activities by class, either plainly or for a result, from a context, an activity or a
 * fragment. The page overloads all funnel into the four-argument form. Overloads that take a
 * Bundle attach it under the extra key "bundle", and the target activity reads it back from that
 * key.
 */
package com.mitevia.qcsuser.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**@Description: activity页面跳转公用类*/
public class JumpClass {
	public static void page(Context packageContext, Class<?> cls){
		page(packageContext, cls, true);
	}
	public static void page(Context packageContext, Class<?> cls,Bundle bundle){
		page(packageContext, cls, true,bundle);
	}
	public static void page(Context packageContext, Class<?> cls, boolean nextNeedLogin){
		page(packageContext, cls, nextNeedLogin,null);
	}
	public static void page(Context packageContext, Class<?> cls, boolean nextNeedLogin,Bundle bundle){
		// A null bundle is still put as an extra, so a target reading "bundle" gets null.
		Intent i = new Intent(packageContext, cls);
		i.putExtra("bundle", bundle);
		packageContext.startActivity(i);
	}
	public static void pageResult(Activity activity, Class<?> cls,int requestCode){
		pageResult(activity, cls, true, requestCode);
	}
	public static void pageResult(Activity activity, Class<?> cls,int requestCode,Bundle bundle){
		Intent i = new Intent(activity, cls);
		i.putExtra("bundle", bundle);
		activity.startActivityForResult(i, requestCode);
	}
	/**
	 * This overload attaches no extras at all.
	 */
	public static void pageResult(Activity activity, Class<?> cls, boolean nextNeedLogin,int requestCode){
		Intent i = new Intent(activity, cls);
		activity.startActivityForResult(i, requestCode);
	}
	
	public static void pageResult(Fragment fragment, Class<?> cls,int requestCode,Bundle bundle){
		Intent i = new Intent(fragment.getContext(), cls);
		i.putExtra("bundle", bundle);
		// Starting through the fragment delivers the result to the fragment's onActivityResult
		// under this request code.
		fragment.startActivityForResult(i, requestCode);
	}
	
	public static void pageResult(Fragment fragment, Class<?> cls,int requestCode){
		Intent i = new Intent(fragment.getContext(), cls);
		fragment.startActivityForResult(i, requestCode);
	}

}
