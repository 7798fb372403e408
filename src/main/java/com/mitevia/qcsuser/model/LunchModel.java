/*
 * Carries launch-screen ad data and turns jumpType into a navigation step from the given Activity.
 * For type "1", when a web view is present, actionIntent opens WebViewActivity with adJumpUrl
 * under the key "url". For type "2" it loads adJumpUrl as a class name and starts that activity.
 * Both branches use request code 33, so one onActivityResult check covers either.
 */
package com.mitevia.qcsuser.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.ui.WebViewActivity;
import com.google.gson.annotations.Expose;

public class LunchModel extends BaseModel {
    @Expose(deserialize = false)
    public static final String key = "LunchModel.key";
    public String adJumpUrl;
    public String adTitle;
    public String adId;
    public String adPicUrl;
    public String seconds;
    //广告0：无/1：内链/外链/2：原生
    public String jumpType;
    //下单页面背景banner图
    public String createOrderBackgroundPicUrl;


    private static final long serialVersionUID = 8614664837272820710L;

    public boolean actionIntent(Activity activity) {
        boolean isAdction = false;

        // Null, empty or "0" matches no branch and falls through to return false.
        if (TextUtils.isEmpty(jumpType) || jumpType.equalsIgnoreCase("0")) {
        } else if (jumpType.equalsIgnoreCase("1") && TDevice.hasWebView(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", adJumpUrl);
            JumpClass.pageResult(activity, WebViewActivity.class, 33, bundle);
            isAdction = true;
        } else if (jumpType.equalsIgnoreCase("2") && !StringUtil.isNullOrWhitespaces(adJumpUrl)) {
            try {
                // If no class has this name, the exception is caught and printed, no activity
                // starts and false is returned.
                Class clz = Class.forName(adJumpUrl);
                Intent intent = new Intent(activity, clz);
                activity.startActivityForResult(intent, 33);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // True only after the web-view branch; type "2" returns false even when its activity
        // starts.
        return isAdction;
    }

}
