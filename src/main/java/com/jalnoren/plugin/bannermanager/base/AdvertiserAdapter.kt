package com.jalnoren.plugin.bannermanager.base

import com.jalnoren.plugin.bannermanager.callback.BannerCallback

/**
 * 一个广告平台的加载适配器：[loadWithListener] 设置回调，随后 BannerLoadTask 在主线程执行 [initSdk] 与 [load]
 */
abstract class AdvertiserAdapter(val proxy: AdItem) {
    var callback: BannerCallback? = null

    abstract fun load()

    abstract fun getAd(): AdHolder?

    /** 交出已加载的广告 */
    abstract fun release()

    abstract fun initSdk()

    fun loadWithListener(listener: BannerCallback) {
        callback = listener
    }

    /** 供 banner 展示的广告 */
    fun createAdView(): AdHolder? = getAd()

    /** 广告已交给 banner 展示：适配器不再持有，可加载下一个 */
    fun markShown() {
        release()
    }
}
