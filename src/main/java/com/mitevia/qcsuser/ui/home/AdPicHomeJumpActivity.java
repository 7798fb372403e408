/*
 * Shows a web page opened from a home-screen banner inside a titled WebView. onCreate finds the
 * views, wires the back button, reads the jumpUrl, jumpUrlContent and jumpTitle extras, and only
 * then calls initUI, which configures the WebView and loads jumpUrl or, when that is empty,
 * jumpUrlContent. The bar title comes from the jumpTitle extra when one is given, otherwise from
 * the first non-empty page title reported through MyWebViewClient. When there is no network the
 * WebView is hidden and nothing is loaded, and onDestroy clears the WebView cache before
 * destroying it.
 */
package com.mitevia.qcsuser.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.utils.CommonUtils;
import com.mitevia.qcsuser.utils.MyWebViewClient;

import java.io.File;

/**
 * 应该首页 滚动图 跳转页面
 * 带标题的 WebView
 */
public class AdPicHomeJumpActivity extends SwipeBackActivity {
    /**
     * 返回按钮
     **/
    private ImageView navBarBack;
    /**
     * web 页
     **/
    private WebView webView;
    /**
     * 跳转的url
     **/
    private String jumpUrl = "";
    /**
     * 跳转的url标题
     **/
    private String jumpTitle = "";
    /**
     * 跳转的url内容
     **/
    private String jumpUrlContent = "";
    /**
     * 缓存空间不足时将配额扩大为所需空间的两倍
     **/
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // Doubles the requested size, so a page needing 5 MB of application cache gets a 10 MB
            // quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ad_pic_home_jump);
        ButterKnife.bind(this);

        // initData must run before initListener, because the listener is set on navBarBack, which
        // is still null until findViewById assigns it.
        initData();
        initListener();
        // 获得要跳转的URL
        jumpUrl = getIntent().getStringExtra("jumpUrl");
        // 获得要跳转的URL 源码内容
        jumpUrlContent = getIntent().getStringExtra("jumpUrlContent");
        // 获得跳转的URL标题
        if (!TextUtils.isEmpty(getIntent().getStringExtra("jumpTitle"))) {
            jumpTitle = getIntent().getStringExtra("jumpTitle");
        } else {
            jumpTitle = "";
        }
        // initUI runs last because it reads jumpUrl and jumpUrlContent to choose what to load.
        initUI();
    }

    /**
     *  监听
     */
    private void initListener() {
        // 关闭页面
        navBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化
     */
    private void initData() {
        webView = (WebView) findViewById(R.id.webView);
        navBarBack = (ImageView) findViewById(R.id.nav_bar_back);
    }

    /**
     * 设置页面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {

        WebSettings webseting = webView.getSettings();
        webseting.setDomStorageEnabled(true);
        webseting.setJavaScriptCanOpenWindowsAutomatically(true);
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 16 * 1024 * 1024 is 16,777,216 bytes.
        webseting.setAppCacheMaxSize(16 * 1024 * 1024); // 16M
        // When external storage is not mounted getSDPath returns an empty string, so the cache
        // path becomes "/MMB_Cache".
        webseting.setAppCachePath(getDirectory());
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setAllowFileAccess(true);
        webseting.setAppCacheEnabled(true);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webseting.setJavaScriptEnabled(true);

        webseting.setUseWideViewPort(true);
        webseting.setLoadWithOverviewMode(true);

        //分辨率设置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        Log.i("content", "densityDpi = " + mDensity);
        // Zoom follows screen density rather than WebView width: 240 dpi and TV (213 dpi) use FAR,
        // 120 dpi uses CLOSE, and 160, extra-high (320) and every other density use MEDIUM.
        if (mDensity == 240) {   //以分辨率为准，不以webview宽度为准
            webseting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webseting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webseting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webseting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webseting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webseting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.setWebChromeClient(m_chromeClient);

        webView.setWebViewClient(new MyWebViewClient(new MyWebViewClient.GetTitle() {
            @Override
            public void title(String title) {
                // A page title is taken only while jumpTitle is still empty, so a title from the
                // extras always wins and later page titles are ignored; setAppTitle receives
                // jumpTitle on every callback.
                if (TextUtils.isEmpty(jumpTitle) && !TextUtils.isEmpty(title)) {
                    jumpTitle = title;
                }
                setAppTitle(jumpTitle);
            }
        }));

        // Scripts in the loaded page reach JavaScriptInterface under the name "imagelistner",
        // which relies on JavaScript being enabled above.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");

        // If jumpUrl is null or empty, the jumpUrlContent extra is passed to loadUrl as the
        // address instead.
        if (!TextUtils.isEmpty(jumpUrl)) {
            loadUrl(jumpUrl);
        } else {
            loadUrl(jumpUrlContent);
        }
    }

    /**
     * 加载
     */
    private void loadUrl(String url) {
        // Without a connection the WebView is set to GONE and no request is made; nothing retries
        // when the network returns.
        if (CommonUtils.isNetworkConnected(this)) {

            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * 获得缓存地址
     */
    private String getDirectory() {
        String dir = getSDPath() + "/MMB_Cache";
        return dir;
    }

    /**
     * 获得SD卡
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns the external storage root path, or an empty string for any state other than
        // mounted.
        return sdDir != null ? sdDir.toString() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 清除WebView缓存
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes cached files on disk; destroy comes last because the
        // WebView cannot be used after it.
        webView.clearCache(true);
        webView.destroy();
    }

}
