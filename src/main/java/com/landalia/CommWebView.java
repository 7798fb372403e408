/*
 * Hosts a full-size WebView with JavaScript and DOM storage enabled inside a FrameLayout. It
 * forwards page-start, error and progress events to a WebViewCallback. The caller sets the address
 * with setCurWebUrl, then calls startCallback, which stores the callback and loads that address;
 * refresh reloads it. onDestroy detaches and destroys the WebView, after which this view must not
 * be used.
 */
package com.landalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 包装WebView：设置地址后开始加载，并把加载进度回调给WebViewCallback
 */
public class CommWebView extends FrameLayout {
    private final WebView webView;
    private String curWebUrl;
    /**
     * Null until startCallback runs. Each client override checks it, so events arriving earlier
     * are dropped.
     */
    private WebViewCallback callback;

    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onError(errorCode, description, failingUrl);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgress(newProgress);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so it chains with startCallback. It does not load anything by itself.
     */
    public CommWebView setCurWebUrl(String url) {
        curWebUrl = url;
        return this;
    }

    /**
     * 设置回调并加载当前地址
     */
    public void startCallback(WebViewCallback callback) {
        this.callback = callback;
        refresh();
    }

    public void refresh() {
        // With no address set, nothing loads and no callback fires.
        if (curWebUrl != null) {
            webView.loadUrl(curWebUrl);
        }
    }

    public String getWebTitle() {
        return webView.getTitle();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Detaches the WebView from the view tree before destroying it.
     */
    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }
}
