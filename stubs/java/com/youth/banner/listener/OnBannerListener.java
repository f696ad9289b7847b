// Stand-in for com.youth.banner 1.x OnBannerListener (served 2.x differs).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
