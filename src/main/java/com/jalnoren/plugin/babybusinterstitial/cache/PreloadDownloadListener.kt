/*
 * Reacts to the download of an ad's next sequence image. The constructor values fix where the file
 * lands: onCompleted joins seqPath with the file name taken from image, sets that as the ad's
 * local image, flags the ad read and saves the whole list through InterstitialManager. A failure
 * is only logged at level 2, and start, progress and pause are ignored.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import com.jalnoren.bean.BaseDownloadInfo
import com.jalnoren.listeners.DownloadListener
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.StringUtil

import java.io.File

/**
 * Download of an ad's next sequence image (preloadAd). Success makes it the ad's image; failure
 * leaves the ad unread.
 */
class PreloadDownloadListener(
    private val bean: InterstitialDetailBean,
    private val seqPath: String,
    private val image: String
) : DownloadListener {
    override fun onStart(info: BaseDownloadInfo) {}
    override fun onDownloading(info: BaseDownloadInfo) {}
    override fun onCompleted(info: BaseDownloadInfo) {
        bean.localImagePath = seqPath + File.separator + StringUtil.getFileName(image)
        // saveAdList runs after both fields change, so the saved list holds the new path and the
        // read flag together.
        bean.isRead = true
        InterstitialManager.saveAdList()
    }

    override fun onFailed(info: BaseDownloadInfo, errorCode: Int, errorMsg: String) {
        LogUtil.ad("${InterstitialManager.TAG} 预下载失败：$image", 2)
    }

    override fun onPause(info: BaseDownloadInfo) {}
}
