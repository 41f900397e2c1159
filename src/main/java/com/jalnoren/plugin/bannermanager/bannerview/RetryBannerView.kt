/*
 * Shows a banner from an AdvertiserAdapter. An adapter passed in is bound at once; otherwise the
 * base class's retry logic drives loadAd, which takes an already loaded adapter from
 * BannerManager. Binding creates the AdHolder view, marks the adapter shown and reports exposure
 * to the listener. Pause, resume and detach are passed on to the holder, and detach also reports
 * the banner closed.
 */
package com.jalnoren.plugin.bannermanager.bannerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.plugin.bannermanager.base.AdHolder
import com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.manager.BannerManager
import com.jalnoren.plugin.bannermanager.callback.BannerCallback
import com.jalnoren.utils.UIUtil

/**
 * 优先展示传入的已加载广告，否则按重试逻辑从 BannerManager 获取
 */
@SuppressLint("ViewConstructor")
class RetryBannerView : BaseRetryBanner {

    /**
     * Null until an ad is bound; once set, later loadAd calls stop the loader instead of fetching
     * another.
     */
    private var adapter: AdvertiserAdapter?
    private var adView: AdHolder? = null

    @JvmOverloads
    constructor(
        context: Context,
        adapter: AdvertiserAdapter?,
        listener: BannerCallback?
    ) : super(context) {
        this.adapter = adapter
        this.listener = listener
        setPadding(
            UIUtil.dip2Px(2),
            0,
            UIUtil.dip2Px(2),
            UIUtil.dip2Px(2)
        )
        //未传入 adapter 时，走正常加载流程
        if (this.adapter == null) {
            // Only this path turns on repeating and starts the base logic; a given adapter skips
            // loading entirely.
            setRepeat(true)
            startLogic(true)
        } else {
            bindAdapter(this.adapter!!)
        }
    }

    private val listener: BannerCallback?

    override fun loadAd() {
        super.loadAd()
        // A bound adapter leaves nothing to load, so the loader is cleared and no success or
        // failure is reported.
        if (adapter != null) {
            clearLoader()
            return
        }
        val loadedAdapter = BannerManager.getLoadedAdapter()
        if (loadedAdapter!=null){
            // The view work is posted, but success is reported right away, before the ad view is
            // added.
            UIUtil.postTaskSafely {
                adapter = loadedAdapter
                adView = loadedAdapter.createAdView()
                adView?.let { addView(it.adView) }
                loadedAdapter.markShown()
                listener?.onBannerExplore(
                    loadedAdapter.proxy.adType,
                    loadedAdapter.proxy.adConfigItem.adUnitId,
                    loadedAdapter.proxy.adConfigItem.adFormat
                )
            }
            loadAdSuccess()
        }else{
            loadAdFail("View is Empty")
        }

    }

    /**
     * The close report and the holder's destroy come before super, using the adapter still held.
     */
    override fun onDetachedFromWindow() {
        adapter?.let {
            listener?.onBannerClosed(it.proxy.adType, it.proxy.adConfigItem.adUnitId)
        }
        adView?.onDestroy()
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.onResume()
    }

    /**
     * Public, so a caller can bind a ready adapter later. It marks the ad loaded, stops the loader
     * and, when the base class reports adIsShow, makes the grandparent visible.
     */
    fun bindAdapter(adapter: AdvertiserAdapter) {
        this.adapter = adapter
        if ("5" != adapter.proxy.adConfigItem.adFormat) {
            setBackgroundColor(Color.parseColor("#66FFFFFF"))
        }
        adView = adapter.createAdView()
        adView?.let { addView(it.adView) }
        adapter.markShown()
        listener?.onBannerExplore(
            adapter.proxy.adType,
            adapter.proxy.adConfigItem.adUnitId,
            adapter.proxy.adConfigItem.adFormat
        )
        setAdIsLoaded()
        clearLoader()
        if (adIsShow) {
            (parent?.parent as? ViewGroup)?.visibility =
                VISIBLE
        }
    }


}
