package com.mitevia.qcsuser.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The "imagelistner" bridge of the web page screen: a tapped picture of the page opens in
 * BigImageActivity.
 */
public class JavaScriptInterface {

    private final Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.putExtra("image", img);
        activity.startActivity(intent);
    }
}
