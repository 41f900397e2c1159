/*
 * Finishes one ad after its big image is fetched. It records the file's location, marks the entry
 * ready, persists the list and notifies the stored callback. A failed download skips to the next
 * entry.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import com.jalnoren.bean.BaseDownloadInfo
import com.jalnoren.listeners.DownloadListener
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.StringUtil

import java.io.File

/**
 * Last step of the download chain: reports loadSuccess once the image is downloaded.
 */
class ImageDownloadListener(url: String, bean: InterstitialDetailBean, seqPath: String, image: String) : DownloadListener {
    private val bean: InterstitialDetailBean
    private val url: String
    private val seqPath: String
    private val image: String
    override fun onStart(info: BaseDownloadInfo) {}
    override fun onDownloading(info: BaseDownloadInfo) {}
    override fun onCompleted(info: BaseDownloadInfo) {
        // 图片下载完成
        bean.localImagePath = seqPath + File.separator + StringUtil.getFileName(image)
        bean.isRead = true
        // Saving after isRead is set lets a later mergeWithCache copy the ready state into a fresh
        // list whose entry has the same updatetime.
        InterstitialManager.saveAdList()
        InterstitialManager.callback?.loadSuccess(InterstitialManager.TAG, "")
    }

    override fun onFailed(info: BaseDownloadInfo, errorCode: Int, errorMsg: String) {
        LogUtil.ad("${InterstitialManager.TAG} 下载失败：$url", 2)
        InterstitialManager.advance()
    }

    override fun onPause(info: BaseDownloadInfo) {}

    init {
        this.bean = bean
        this.url = url
        this.seqPath = seqPath
        this.image = image
    }
}
