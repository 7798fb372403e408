/*
 * Loads one web page in a CommWebView on a swipe-back screen, taking the address and an optional
 * title from an Intent extra named "bundle". Load progress drives a progress bar and, when no
 * title was passed, the page's own title. Back steps through the web history before closing, while
 * the right nav button closes at once.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mitevia.qcsuser.R;
import com.landalia.CommWebView;
import com.landalia.WebViewCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends SwipeBackActivity {
    @ViewInject(R.id.wv_main)
    private CommWebView wv_main;
    @ViewInject(R.id.progress)
    private ProgressBar progressBar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden until the web view's onStart callback shows it.
        progressBar.setVisibility(View.INVISIBLE);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or an empty url closes the screen before the web view is given anything
        // to load.
        if (bundle == null) {
            finish();
            return;
        }

        String url = bundle.getString("url");
        title = bundle.getString("title");
        // A passed title stays fixed; otherwise onProgress fills in the page title.
        if(!TextUtils.isEmpty(title))
            setAppTitle(title);
        if(TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        wv_main.setCurWebUrl(url).startCallback(new WebViewCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int curProgress) {
                // Above 80 the page counts as loaded: 85 hides the bar, and each later call sets
                // the page title again when none was passed.
                if (curProgress > 80) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if(TextUtils.isEmpty(title))
                        setAppTitle(wv_main.getWebTitle());
                }
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                super.onError(errorCode, description, failingUrl);
            }
        });
        View nav_bar_back = findViewById(R.id.nav_bar_back);
        // The back button is optional in the layout, but nav_bar_right below is used without a
        // check, so the layout must provide it.
        if(nav_bar_back != null) {
            nav_bar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        ImageView nav_bar_right = (ImageView)findViewById(R.id.nav_bar_right);
        nav_bar_right.setImageResource(R.mipmap.icon_close);
        nav_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Walks back one page while there is web history and closes only when none is left.
        if (wv_main.canGoBack())
            wv_main.goBack();
        else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Consumes the back key only when there is history; otherwise it hands the key to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so that a back key spent on goBack reports itself as handled.
        boolean isKeyDown = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_main.canGoBack()) {
            wv_main.goBack();
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }


    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destruction.
        wv_main.onDestroy();
        super.onDestroy();
    }

    public void onGoUrl(final String url) {
        // Replaces the current address and reloads it in the same view.
        wv_main.setCurWebUrl(url);
        wv_main.refresh();
    }

}
