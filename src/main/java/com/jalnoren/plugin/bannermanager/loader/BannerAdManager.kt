package com.jalnoren.plugin.bannermanager.loader

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.utils.LogUtil

/**
 * Loads native ads for an ad config and hands them on as NativeAdResponse.
 */
object BannerAdManager {
    fun loadAd(config: AdConfigItemBean, listener: NativeAdListener) {
        // Only type "8" (AdMob) is supported, as in BannerManager.
        when (config.advertiserType) {
            "8" -> loadAdMob(config, listener)
            else -> {
                LogUtil.baAdLog("BannerAdManager 广告类型不支持:" + config.advertiserType)
                // Answered later on the main thread, as every other answer of the loader is.
                Handler(Looper.getMainLooper()).post {
                    listener.onAdLoadFail("unsupported advertiser " + config.advertiserType)
                }
            }
        }
    }

    private fun loadAdMob(config: AdConfigItemBean, listener: NativeAdListener) {
        val adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                listener.onAdLoadFail(errorCode.toString())
            }

            override fun onAdClicked() {
                listener.onAdClick()
            }
        }
        AdLoader.Builder(App.get(), config.adUnitId)
            .forUnifiedNativeAd { ad -> listener.onAdLoad(listOf(AdMobResponse(ad, config, listener.getAdView()))) }
            .withAdListener(adListener)
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * AdMob renders into the listener's view inside its own UnifiedNativeAdView: the SDK records
     * the impression and takes clicks on the asset views registered there. B1's icon is not one:
     * NativeBannerB takes B1's clicks on its container.
     */
    private class AdMobResponse(private val ad: UnifiedNativeAd, config: AdConfigItemBean, view: View) :
        NativeAdResponse() {
        init {
            title = ad.headline
            desc = ad.body
            imageUrl = ad.images.firstOrNull()?.uri?.toString()
            adType = config.advertiserType
            unitId = config.adUnitId
            renderByAd = true
            val adRoot = UnifiedNativeAdView(view.context)
            adRoot.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adRoot.setHeadlineView(view.findViewById(R.id.tv_title))
            adRoot.setBodyView(view.findViewById(R.id.tv_des))
            adRoot.setNativeAd(ad)
            adView = adRoot
        }

        override fun onExplore(container: View) {}

        override fun onHandleClick(container: View) {}

        override fun destroy() {
            ad.destroy()
        }
    }
}
