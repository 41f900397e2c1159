/*
 * Runs the interstitial lifecycle as a singleton. loadAd requests the list, AdListCallback hands
 * it to mergeWithCache, and processAdList walks it from currentIndex. The walk skips entries over
 * their show limit or unavailable, then fetches icon and then image for the first usable one.
 * Download listeners call back into saveAdList, downloadImage and advance, so the walk continues
 * asynchronously until loadSuccess or loadFailure reaches the stored callback. adList,
 * currentIndex, loading and callback are shared by all these calls; showAd displays getCurrentAd,
 * and the entry's showOnce bumps currentIndex once its limit is reached.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import android.content.Intent
import android.text.TextUtils

import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity
import com.jalnoren.plugin.babybusinterstitial.api.InterstitialApiManager
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugins.pao.DownloadManagerPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBFileUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.StringUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.UrlUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

object InterstitialManager {
    /** 日志标识 */
    const val TAG = "JalnorenInterstitial"
    /** 图片缓存路径 */
    val cacheDir = C.Path.SELF_PATH + "/JalnorenInterstitial/"
    /** 广告数据存储 key */
    private const val AD_DATA_KEY = "PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA"
    /** Google 广告类型 */
    const val GOOGLE_AD_TYPE = "3"
    /** 广告列表 */
    private var adList: ArrayList<InterstitialDetailBean>? = null
    /** 当前展示的广告索引 */
    private var currentIndex = 0
    /** 是否正在加载中 */
    var loading = false
    /** 插屏回调 */
    var callback: IInterstitialCallback? = null

    /** 执行索引自增操作 */
    fun incrementIndex() {
        // Only moves the index. Unlike advance it starts no processing, so the new entry is picked
        // up by the next processAdList run.
        currentIndex++
    }

    /** 请求广告列表数据 */
    private fun requestAdList() {
        val url4Json = UrlUtil.getUrl4Json()
        InterstitialApiManager.getApi()
            .getAdList(url4Json, GOOGLE_AD_TYPE)
            .enqueue(AdListCallback())
    }

    /** 保存广告列表数据 */
    fun saveAdList() {
        // The whole list, including isRead and local paths, is stored as JSON; mergeWithCache
        // reads it back under the same key.
        SpUtil.putString(AD_DATA_KEY, Gson().toJson(adList))
    }

    /** 处理广告列表数据 */
    private fun processAdList() {
        if (adList.isNullOrEmpty()) {
            return
        }
        val list = adList ?: return
        if (currentIndex < list.size) {
            val adDetailBean = list[currentIndex]
            // 当前广告需要跳过
            // 1、超出展示上限
            // 2、不满足条件
            if (adDetailBean.isUpperLimit() || isUnavailable(adDetailBean)) {
                // advance re-enters processAdList, so consecutive skipped entries are passed over
                // recursively until one starts downloading or the end is reached.
                advance()
            } else {
                downloadIcon(list[currentIndex])
            }
        } else {
            // Past the end: every downloaded entry gets its counter reset and the index returns to
            // the first of them. E.g. with three ads where only the second and third are read,
            // both are reset and currentIndex becomes 1. No download is started here.
            var firstReadIndex = -1
            val size = list.size - 1
            for (i in 0..size) {
                val interstitialDetailBeanItem = list[i]
                // 重置广告展示次数
                if (interstitialDetailBeanItem.isRead) {
                    if (firstReadIndex == -1) {
                        firstReadIndex = i
                    }
                    interstitialDetailBeanItem.reset()
                }
            }
            // 列表数据结束，且图片全下载失败
            if (firstReadIndex == -1) {
                // No entry has finished downloading, so the walk restarts at 0 and the caller is
                // told it failed.
                currentIndex = 0
                LogUtil.ad("$TAG 所有图片下载失败", 2)
                callback?.loadFailure(TAG, "所有图片下载失败")
            } else {
                currentIndex = firstReadIndex
            }
        }
    }

    /** 清空缓存 */
    fun clearCache() {
        BBFileUtil.removeDirectory(cacheDir)
        SpUtil.putString(AD_DATA_KEY, "")
    }

    /**
     * 判断当前广告是否已下载完成
     *
     * @return `true`：当前广告已下载完成
     */
    fun isCurrentRead(): Boolean {
        return getCurrentAd()?.isRead ?: false
    }

    /** 广告往后推进一步 */
    fun advance() {
        currentIndex++
        processAdList()
    }

    /**
     * 判断当前广告是否满足条件
     *
     * @return `true`：不可用
     */
    private fun isUnavailable(item: InterstitialDetailBean): Boolean {
        // 应用已安装，且不是推送项或就是本应用
        return ApkUtil.isInstalled(item.appKey)
                && (!TextUtils.equals(item.isPush, "1") ||
                TextUtils.equals(
                    item.appKey,
                    App.get().packName
                ))
    }

    /**
     * 展示广告
     *
     * @param callback
     */
    fun showAd(callback: IInterstitialCallback?) {
        val ad = getCurrentAd()
        // Nothing is shown when there is no current entry, or when its app is installed and it is
        // not a push item.
        if (ad == null
            || ApkUtil.isInstalled(ad.appKey)
            && !TextUtils.equals(ad.isPush, "1")
        ) {
            return
        }
        // The callback passed here replaces the one stored by loadAd, so later click and close
        // events go to it.
        this.callback = callback
        this.callback?.sendShowCb(TAG, "")
        val intent = Intent(App.get(), JalnorenInterstitialActivity::class.java)
        UIUtil.startActivityForResult(intent)
    }

    /**
     * 下载大图
     *
     * @param item 当前广告实体
     */
    fun downloadImage(item: InterstitialDetailBean) {
        // 本地图片路径：当前序列目录/文件名
        val saveDir = GoogleAdPao.getSeqPath(item.appKey)
        val image = GoogleAdPao.getImage(item.appKey, GOOGLE_AD_TYPE)
        // The file sits in the appKey's sequence folder, named after the image returned by
        // GoogleAdPao rather than imageUrl.
        val saveFile = saveDir + File.separator + StringUtil.getFileName(image)
        val realUrl: String = UrlUtil.getUrl4ResourceUrl() + image
        if (BBFileUtil.checkFile(saveFile)) {
            // An existing file, from an earlier run or another ad system sharing the sequence
            // folder, is ready at once, as ImageDownloadListener makes a downloaded one.
            item.localImagePath = saveFile
            item.isRead = true
            saveAdList()
            callback?.loadSuccess(TAG, "")
        } else {
            // After the download, ImageDownloadListener repeats the success branch above, or calls
            // advance on failure.
            DownloadManagerPao.startSimpleDownload(
                realUrl, saveFile, false,
                ImageDownloadListener(realUrl, item, saveDir, image)
            )
        }
    }

    /**
     * 加载广告
     *
     * @param callback
     */
    fun loadAd(callback: IInterstitialCallback?) {
        // A repeat call while loading neither stores the new callback nor requests the list again.
        // It either reports to the earlier stored callback or resumes the walk.
        if (loading) {
            // 当前广告已加载完成则直接回调
            if (isCurrentRead()) {
                this.callback?.loadSuccess(TAG, "")
            } else {
                processAdList()
            }
            return
        }

        // 竖屏时直接返回
        if (App.get().isScreenVertical) {
            // A vertical screen fails at once without setting loading, so a later call can still
            // start a load.
            callback?.loadFailure(TAG, "unsupported")
            return
        }
        loading = true
        this.callback = callback
        this.callback?.sendUmAdKey(TAG, "正常")
        // KeyChainCache is loaded before the request goes out, ahead of the isUpperLimit and
        // showOnce calls that read it.
        KeyChainCache.load()
        // 请求网络数据
        requestAdList()
    }

    /**
     * 下载 icon
     *
     * @param item 当前广告实体
     */
    private fun downloadIcon(item: InterstitialDetailBean) {
        val saveDir = GoogleAdPao.getSeqPath(item.appKey)
        // The icon is saved in the same sequence folder as the big image; an existing icon file
        // skips straight to the image step.
        val saveFile = saveDir + File.separator + StringUtil.getFileName(item.iconUrl)
        val realUrl: String = UrlUtil.getUrl4ResourceUrl() + item.iconUrl
        if (BBFileUtil.checkFile(saveFile)) {
            downloadImage(item)
        } else {
            // IconDownloadListener continues with downloadImage on success or advance on failure.
            DownloadManagerPao.startSimpleDownload(
                realUrl, saveFile, false,
                IconDownloadListener(realUrl, item)
            )
        }
    }

    /**
     * 获取当前广告信息
     *
     * @return 当前广告信息实体
     */
    fun getCurrentAd(): InterstitialDetailBean? {
        // Null when no list is loaded or the index has run past the end.
        return if (adList.isNullOrEmpty() || currentIndex >= adList!!.size) {
            null
        } else {
            adList!![currentIndex]
        }
    }

    /**
     * 广告点击事件
     *
     * @param appKey        当前广告 key
     * @param eventCategory 事件类别
     * @param eventLabel    事件标签
     */
    fun onAdClick(appKey: String, eventCategory: String, eventLabel: String) {
        AnalyticsTracker.recordClick()
        callback?.sendClickCb(TAG, eventCategory)
        // 打开推荐应用
        val openAppBean = OpenAppBean(appKey).apply { googleUTM = "插屏广告" }
        MarketUtil.openRecommendApp(openAppBean)
        // The sequence event is recorded only when a label is given, with appKey as its category.
        if (!TextUtils.isEmpty(eventLabel)) {
            AnalyticsTracker.recordEventWithValues(
                AnalyticsTracker.SEQUENCE_EVENT_ID, appKey, eventLabel
            )
        }
    }

    /**
     * 广告关闭事件
     *
     * @param packageName 包名
     */
    fun onAdClose(packageName: String) {
        AnalyticsTracker.recordClose()
        callback?.sendCloseCb(TAG, packageName)
    }

    /**
     * 将刷回来的数据与缓存数据进行比对
     *
     * @param onlineList 即时刷出来的数据
     */
    fun mergeWithCache(onlineList: ArrayList<InterstitialDetailBean>) {
        // 缓存为空或数据有变化时需要重新保存
        var needSave = true
        // needSave stays true when nothing is cached, so the fresh list is always saved in that
        // case.
        val adText = SpUtil.getString(AD_DATA_KEY, "")
        // With nothing cached, leftover image folders are dropped before the fresh list is used.
        if (TextUtils.isEmpty(adText)) {
            BBFileUtil.removeDirectory(cacheDir)
        } else {
            val type = object : TypeToken<List<InterstitialDetailBean>>() {}.type
            val cacheList: MutableList<InterstitialDetailBean> =
                Gson().fromJson(adText, type)
            // From here, needSave turns true only when a cached appKey comes back with a different
            // updatetime.
            needSave = false
            // 先用新数据跟缓存数据比较，把新旧都相同的数据去掉，缓存中剩下的就需要删除了
            for (online in onlineList) {
                // 判断数据是否存在
                var foundItem: InterstitialDetailBean? = null
                for (cached in cacheList) {
                    if (online.appKey == cached.appKey) {
                        // 与缓存比较数据，没有变化则记录
                        if (online.updatetime == cached.updatetime) {
                            // Same appKey and updatetime: the online entry inherits the cached
                            // download state, so an ad already fetched is not treated as new.
                            online.cloneSaveData(cached)
                            foundItem = cached
                        } else {
                            needSave = true
                        }
                        break
                    }
                }
                if (foundItem != null) {
                    // Removal happens after the inner loop ends, so cacheList is not changed while
                    // it is iterated; whatever remains afterwards is stale.
                    cacheList.remove(foundItem)
                }
            }
            for (stale in cacheList) {
                // Example: cache A,B,C and online A (same updatetime), B (new updatetime). B and C
                // lose their counter and directory. A new appKey that is absent from the cache
                // does not set needSave.
                stale.reset()
                BBFileUtil.removeDirectory("$cacheDir${stale.appKey}/")
            }
        }
        // The new list replaces the old one but currentIndex is kept, so processAdList continues
        // from the previous position.
        adList = onlineList
        if (needSave) {
            saveAdList()
        }
        processAdList()
    }

    /**
     * 预下载
     *
     * @param item
     */
    fun preloadAd(item: InterstitialDetailBean) {
        // 更新最新序列号
        GoogleAdPao.updateSeq(item.appKey, GOOGLE_AD_TYPE)
        // 拉取下一段序列接口和广告
        GoogleAdPao.preLoad(GOOGLE_AD_TYPE, item.appKey)

        //图片存放目录
        val saveDir = GoogleAdPao.getSeqPath(item.appKey)
        val image = GoogleAdPao.getImage(item.appKey, GOOGLE_AD_TYPE)
        val saveFile = saveDir + File.separator + StringUtil.getFileName(image)
        val realUrl: String = UrlUtil.getUrl4ResourceUrl() + image
        if (BBFileUtil.checkFile(saveFile)) {
            item.localImagePath = saveFile
            item.isRead = true
        } else {
            // The entry is marked not ready before the download starts, and
            // PreloadDownloadListener gets the same folder and image name. Unlike downloadImage,
            // neither branch saves the list or reports to the callback.
            item.isRead = false
            DownloadManagerPao.startSimpleDownload(
                realUrl, saveFile, false,
                PreloadDownloadListener(item, saveDir, image)
            )
        }
    }
}
