/*
 * Forwards download events for bottom-left cross-promotion (welcome page) ads to WelcomeAdSource:
 * start and success each send an analytics event, and success or failure both return the ad
 * through onAdCompleted.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * 功能：左下角互推（欢迎页）下载监听
 */
class WelcomeAdListener extends GoogleAdLoader.DownloadCallback {
    private final WelcomeAdSource source;

    WelcomeAdListener(WelcomeAdSource source) {
        // Makes the given source the enclosing GoogleAdLoader instance that the inner
        // DownloadCallback needs.
        source.super();
        this.source = source;
    }

    @Override
    public void onDownloadStart(GoogleAdDetailBean adDetailBean) {
        UmengAnalytics.get().sendEvent("71273BC52ED8A521D15A9D8697D7102C");
    }

    @Override
    public void onDownloadSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        UmengAnalytics.get().sendEvent("B8978887FC993D44CD3FB78CE2F901EF");

        source.onAdCompleted(adDetailBean);
    }

    @Override
    public void onDownloadFailed(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        source.onAdCompleted(adDetailBean);
    }
}
