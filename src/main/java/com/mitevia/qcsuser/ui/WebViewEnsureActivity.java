package com.mitevia.qcsuser.ui;

/**
 * The insurance (保障) page of an order detail: the web view screen, reading "url" (and an
 * optional "title") from the "bundle" extra.
 */
public class WebViewEnsureActivity extends WebViewActivity {
}
