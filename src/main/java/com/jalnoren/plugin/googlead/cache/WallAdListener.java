/*
 * Routes download outcomes for wall ads back to WallAdSource: both success and failure call
 * onAdCompleted with the ad, and the start event is ignored.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.GoogleAdDetailBean;

/**
 * 功能：9Logo 下载监听
 */
class WallAdListener extends GoogleAdLoader.DownloadCallback {
    private final WallAdSource source;

    WallAdListener(WallAdSource source) {
        // Binds the inner DownloadCallback to the given source as its enclosing GoogleAdLoader
        // instance.
        source.super();
        this.source = source;
    }

    @Override
    public void onDownloadStart(GoogleAdDetailBean adDetailBean) {

    }

    @Override
    public void onDownloadSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        source.onAdCompleted(adDetailBean);
    }

    @Override
    public void onDownloadFailed(GoogleAdDetailBean adDetailBean, BaseDownloadInfo info) {
        source.onAdCompleted(adDetailBean);
    }
}
