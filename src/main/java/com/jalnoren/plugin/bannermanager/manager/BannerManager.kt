/*
 * Keeps an ordered list of banner ad adapters built from config and loads them one at a time as a
 * waterfall, tracked by loadingIndex, which is -1 while idle. loadAdConfigs builds the list and
 * calls startLoading. loadCurrentAdapter then loads the adapter at the index with a new
 * BannerAdCallback, which advances the index on error and resets it on success. createBannerView
 * wraps the first loaded adapter in a RetryBannerView; when there is none, it starts loading and
 * remembers the view as currentBanner.
 */
package com.jalnoren.plugin.bannermanager.manager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.admob.AdMobBannerAdapter
import com.jalnoren.plugin.bannermanager.advertiser.item.BannerAdItem
import com.jalnoren.plugin.bannermanager.bannerview.RetryBannerView
import com.jalnoren.plugin.bannermanager.base.AdItem
import com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.callback.BannerCallback
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UIUtil

/**
 * banner 广告总控类
 */
object BannerManager {
    private const val TAG = "BannerManager"

    // 当前已经展示的banner
    private var currentBanner: RetryBannerView? = null

    // 广告加载适配器列表
    private val advertiserAdapters = ArrayList<AdvertiserAdapter>()

    // 广告加载的脚标,-1未开始加载
    private var loadingIndex: Int = -1

    fun getCurrentBanner(): RetryBannerView? {
        return currentBanner
    }

    fun callLoadNext() {
        loadCurrentAdapter()
    }

    fun getLoadingIndex(): Int {
        return loadingIndex
    }

    fun callFinishLoading() {
        finishLoading()
    }

    private fun loadCurrentAdapter() {
        // An index past the end means every adapter has been tried: with 3 adapters, a failure at
        // index 2 sets 3, and the run ends back at -1.
        if (loadingIndex >= advertiserAdapters.size) {
            LogUtil.baAdLog(TAG + ":广告加载越界，位置:" + loadingIndex)
            finishLoading()
            return
        }
        // 容错处理
        if (loadingIndex < 0) {
            // startLoading calls in only while the index is -1, so this step is how each run
            // begins at adapter 0.
            loadingIndex = 0
        }
        val adapter = advertiserAdapters[loadingIndex]
        // An adapter that already holds an ad ends the run without loading the adapters after it.
        if (adapter.getAd() != null) {
            LogUtil.baAdLog(TAG + ":存在加载好广告，位置:" + loadingIndex)
            finishLoading()
            return
        }
        LogUtil.baAdLog(TAG + ":单个广告开始加载，位置:" + loadingIndex)
        adapter.loadWithListener(createAdListener())
        UIUtil.postTaskSafely(BannerLoadTask(adapter))
    }

    private fun finishLoading() {
        LogUtil.baAdLog(TAG + ":广告加载结束")
        loadingIndex = -1
    }

    fun setCurrentBanner(currentBanner: RetryBannerView?) {
        this.currentBanner = currentBanner
    }

    private fun createAdListener(): BannerCallback {
        return BannerAdCallback()
    }

    /**
     * 开始加载广告
     */
    fun startLoading() {
        if (advertiserAdapters.isEmpty()) {
            LogUtil.baAdLog(TAG + ":广告加载异常，广告处理未完成")
            return
        }
        // A run is in progress whenever the index is not -1, so a second call neither restarts nor
        // duplicates loading.
        if (loadingIndex != -1) {
            LogUtil.baAdLog(TAG + ":广告正在加载中，位置:" + loadingIndex)
            return
        }
        LogUtil.baAdLog(TAG + ":广告开始加载，位置:" + loadingIndex)
        loadCurrentAdapter()
    }

    /**
     * 获取已经加载好的广告
     */
    fun getLoadedAdapter(): AdvertiserAdapter? {
        advertiserAdapters.forEach {
            if (it.getAd() != null) return it
        }
        // 没有加载好的广告时，开始加载
        startLoading()
        return null
    }

    fun setLoadingIndex(loadingIndex: Int) {
        this.loadingIndex = loadingIndex
    }

    /**
     * 初始化广告数据
     */
    fun loadAdConfigs(list: List<AdConfigItemBean>?) {
        if (list == null || list.isEmpty()) {
            LogUtil.baAdLog(TAG + ":广告数据为空")
            return
        }
        buildAdapterList(list)
        // 广告加载开始,逻辑
        startLoading()
    }

    /**
     * 构建广告列表
     */
    private fun buildAdapterList(list: List<AdConfigItemBean>) {
        val size = list.size
        // A new config replaces the old adapters, but loadingIndex is not reset, so the following
        // startLoading does nothing if a run is still in progress.
        advertiserAdapters.clear()
        for (i in 0 until size) {
            val adItem = createAdItem(list[i])
            // Unsupported types and items failing isValid are dropped, so adapter positions need
            // not match config positions.
            if (adItem != null && adItem.isValid()) {
                val adapter = createAdapter(adItem)
                adapter?.also { advertiserAdapters.add(it) }
            }
        }
    }

    fun createBannerView(): View? {
        if (advertiserAdapters.isEmpty()) {
            LogUtil.baAdLog(TAG + ":广告数据为空")
            return null
        }
        val adapter = getLoadedAdapter()
        val context = App.get()
        val adListener = createAdListener()
        val bannerView = RetryBannerView(context, adapter, adListener)
        // 没有已加载的广告时记录为当前 banner
        currentBanner = if (adapter == null) bannerView else null
        return bannerView
    }

    private fun createAdItem(bean: AdConfigItemBean): AdItem? {
        var item: AdItem? = null
        // Only advertiserType "8" is supported and gives a BannerAdItem; any other type is logged
        // and yields null.
        when (bean.advertiserType) {
            "8" -> {
                item = BannerAdItem(bean)
            }
            else -> {
                LogUtil.baAdLog(TAG + " 广告类型不支持:" + bean.advertiserType)
            }
        }
        return item
    }

    private fun createAdapter(item: AdItem): AdvertiserAdapter? {
        var adapter: AdvertiserAdapter? = null
        // Type "8" maps to AdMobBannerAdapter; any other type yields null, which buildAdapterList
        // skips without logging.
        when (item.adConfigItem.advertiserType) {
            "8" -> {
                adapter = AdMobBannerAdapter(item)
            }
        }
        return adapter
    }
}
