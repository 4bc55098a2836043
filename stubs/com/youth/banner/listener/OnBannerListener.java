// Stand-in for com.youth.banner OnBannerListener: a tap on one banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
