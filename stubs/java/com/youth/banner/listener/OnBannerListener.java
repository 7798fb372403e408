// Stand-in for Banner 1.4.x com.youth.banner.listener.OnBannerListener: told of a tap on a page (0-based).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
