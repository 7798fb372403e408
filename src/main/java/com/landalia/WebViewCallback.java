/*
 * Start, progress and error hooks; each body is empty, so subclasses override only what they need.
 */
package com.landalia;

public abstract class WebViewCallback {

    public void onStart() {
    }

    public void onProgress(int curProgress) {
    }

    public void onError(int errorCode,String description,String failingUrl) {
    }
}
