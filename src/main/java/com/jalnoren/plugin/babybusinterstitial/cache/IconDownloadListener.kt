/*
 * Continues the download chain once an ad's icon is fetched: on success it persists the list and
 * starts the big image download for the same entry; on failure it skips to the next entry.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import com.jalnoren.bean.BaseDownloadInfo
import com.jalnoren.listeners.DownloadListener
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.utils.LogUtil

class IconDownloadListener(url: String, bean: InterstitialDetailBean) : DownloadListener {
    private val url: String
    private val bean: InterstitialDetailBean
    override fun onStart(info: BaseDownloadInfo) {}
    override fun onDownloading(info: BaseDownloadInfo) {}
    override fun onCompleted(info: BaseDownloadInfo) {
        InterstitialManager.saveAdList()
        InterstitialManager.downloadImage(bean)
    }

    override fun onFailed(info: BaseDownloadInfo, errorCode: Int, errorMsg: String) {
        LogUtil.ad(InterstitialManager.TAG + " 下载失败：" + url, 2)
        // advance moves the index and re-runs processAdList, so a failed icon hands loading on to
        // the next entry.
        InterstitialManager.advance()
    }

    override fun onPause(info: BaseDownloadInfo) {}

    init {
        this.url = url
        this.bean = bean
    }
}
