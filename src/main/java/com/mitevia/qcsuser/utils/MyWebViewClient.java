package com.mitevia.qcsuser.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports each loaded page's title to GetTitle, and makes a tap on any picture of the page call
 * the "imagelistner" bridge's openImage with the picture's address.
 */
public class MyWebViewClient extends WebViewClient {

    private final GetTitle getTitle;

    public MyWebViewClient(GetTitle getTitle) {
        this.getTitle = getTitle;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:(function(){var objs=document.getElementsByTagName('img');"
                + "for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistner.openImage(this.src);};}})()");
        if (getTitle != null) {
            getTitle.title(view.getTitle());
        }
    }

    public interface GetTitle {
        void title(String title);
    }
}
