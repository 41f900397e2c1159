/*
 * Forwards download events for one startup-screen ad to its StartupAdSource: start and success
 * each send an analytics event, and both success and failure hand the ad back through
 * onAdCompleted.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * 功能： 开屏图下载监听
 */
class StartupAdListener extends GoogleAdLoader.DownloadCallback {
    private final StartupAdSource source;

    StartupAdListener(StartupAdSource source) {
        // DownloadCallback is an inner class of GoogleAdLoader, so the qualified super call makes
        // the given source its enclosing instance.
        source.super();
        this.source = source;

    }

    @Override
    public void onDownloadStart(GoogleAdDetailBean adDetailBean) {
        UmengAnalytics.get().sendEvent("F6488AC37A1D2D5675B398EF9C9E2921");
    }

    @Override
    public void onDownloadSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        UmengAnalytics.get().sendEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");

        source.onAdCompleted(adDetailBean);
    }

    @Override
    public void onDownloadFailed(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        source.onAdCompleted(adDetailBean);
    }
}
