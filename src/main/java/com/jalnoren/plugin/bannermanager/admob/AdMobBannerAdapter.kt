/*
 * Loads AdMob ads for one AdItem, either a unified native ad or a standard banner, depending on
 * the configured ad format. Each load reports the request, then reports a loaded, error or clicked
 * event to the callback with the ad type and unit id. A loaded ad is wrapped in an AdHolder and
 * kept in a field, which getAd returns and release clears. initSdk sets the global child-directed
 * tag from the age setting, and debug builds register the device, identified by an MD5 of its
 * Android ID, as a test device.
 */
package com.jalnoren.plugin.bannermanager.admob

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.ads.wrapper.BannerAdWrapper
import com.jalnoren.plugin.bannermanager.ads.wrapper.NativeAdWrapper
import com.jalnoren.plugin.bannermanager.base.AdHolder
import com.jalnoren.plugin.bannermanager.base.AdItem
import com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter
import com.jalnoren.plugins.pao.AgeSettingPao
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.PluginUtil
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * AdMob 廣告 [com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter] 的實作
 */
internal class AdMobBannerAdapter(proxy: AdItem) : AdvertiserAdapter(proxy) {

    /**
     * 廣告載入後，
     * 使用此變數存放 [AdHolder]。
     */
    private var ad: AdHolder? = null

    /**
     * The native ad is stored only from the forUnifiedNativeAd callback. Failures arrive through
     * the AdListener, and its error code is passed on as text.
     */
    private fun loadNativeAd() {
        val adUnitId = proxy.adConfigItem.adUnitId
        val type = proxy.adType
        callback?.onBannerRequest(type, adUnitId)
        try {
            // An exception thrown while building or starting the loader is reported as a banner
            // error with its message.
            val adLoader = AdLoader.Builder(App.get(), adUnitId)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    ad =
                            NativeAdWrapper(App.get().getCurAct(), unifiedNativeAd, proxy.adConfigItem.adUnitId)
                    callback?.onBannerLoaded(type, adUnitId)
                }
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                        .setVideoOptions(VideoOptions.Builder().build())
                        .build()
                )
                .withAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        callback?.onBannerClicked(type, adUnitId)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        callback?.onBannerError(type, adUnitId, errorCode.toString())
                    }
                }).build()

            adLoader.loadAd(AdRequest.Builder().build())

        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onBannerError(type, adUnitId, e.message)
        }
    }

    /**
     * Builds a BANNER-sized AdView whose request is tagged child-directed, with an
     * under-age-of-consent extra for AdMobAdapter.
     */
    private fun loadBannerAd() {
        LogUtil.baAdLog("TTTTT  loadStandardAd")
        val unitId = proxy.adConfigItem.adUnitId
        val type = proxy.adType

        callback?.onBannerRequest(type, unitId)
        //Request ad with extras
        val adView = AdView(App.get())
        adView.adSize = AdSize.BANNER
        adView.adUnitId = unitId

        val extras = Bundle()
        extras.putBoolean("tag_for_under_age_of_consent", true)

        val builder = AdRequest.Builder().
        // TAG_FOR_CHILD_DIRECTED_TREATMENT. Setting this value to true will
        // indicate that your app should be treated as child-directed for all
        // ad requests.
        tagForChildDirectedTreatment(true).
        addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

        // Only debug builds add this device as a test device.
        if (App.get().debug) builder.addTestDevice(getDeviceTestId(App.get()))

        val adRequest = builder.build()

        try {
            adView.adListener = object : AdListener() {

                // Only the first load or failure result of this AdView reaches the callback. Any
                // later onAdLoaded or onAdFailedToLoad is ignored.
                var handled = false

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.e("BannerManager", "Impression")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (!handled) {
                        handled = true
                        // The AdView is wrapped only on the first successful load, so getAd stays
                        // null until then.
                        ad = BannerAdWrapper(adView)
                        callback?.onBannerLoaded(type, unitId)
                    }
                }

                override fun onAdFailedToLoad(errCode: Int) {
                    super.onAdFailedToLoad(errCode)
                    if (!handled) {
                        handled = true
                        callback?.onBannerError(type, unitId, errCode.toString())
                    }
                }

                // Opening the ad is reported to the callback as a click.
                override fun onAdOpened() {
                    super.onAdOpened()
                    callback?.onBannerClicked(type, unitId)
                }
            }
            adView.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onBannerError(type, unitId, e.message)
        }


    }

    /**
     * Only the reference is dropped, so getAd returns null until a later load stores a new ad.
     */
    override fun release() {
        /*
         * 清空廣告 object。
         */
        ad = null

    }

    /**
     * The tag is changed only when the AgeSetting plugin is present. The existing request
     * configuration is copied with only the child-directed tag replaced, and any exception leaves
     * the configuration unchanged.
     */
    override fun initSdk() {
        try {
            if (PluginUtil.getPlugin("AgeSetting") != null) {
                val builder = MobileAds.getRequestConfiguration().toBuilder()
                if (AgeSettingPao.isLowAge()) {
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    LogUtil.inter("Admob initSDK RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE")
                } else {
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    LogUtil.inter("Admob initSDK RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE")
                }
                MobileAds.setRequestConfiguration(builder.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 載入廣告
     */
    override fun load() {
        /*
         * 根据广告格式，执行具体的
         * 请求操作。
         */
        if (proxy.adConfigItem.adFormat == "5") loadNativeAd() else loadBannerAd()
    }

    /**
     * 取得廣告 object 內容
     */
    override fun getAd(): AdHolder? {
        return this.ad
    }

    /**
     * When there is no ANDROID_ID, or the device name starts with "generic", the id "emulator" is
     * hashed instead.
     */
    private fun getDeviceTestId(context: Context): String? {
        val contentResolver: ContentResolver? = context.contentResolver
        val androidId = if (contentResolver == null) null else Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val id: String = if (androidId != null && !Build.DEVICE.startsWith("generic")) {
            androidId
        } else {
            "emulator"
        }
        return hashMd5(id)
    }

    /**
     * Tries twice to get an MD5 digest and returns null if NoSuchAlgorithmException occurs on both
     * tries or if formatting throws ArithmeticException.
     */
    private fun hashMd5(s: String): String? {
        var i = 0
        while (i < 2) {
            val digest: MessageDigest
            try {
                digest = MessageDigest.getInstance("MD5")
                digest.update(s.toByteArray())
                // The digest is read as a positive number and printed as 32 uppercase hex digits,
                // zero-padded, so a digest starting with a zero byte keeps its full length.
                return String.format(Locale.US, "%032X", BigInteger(1, digest.digest()))
            } catch (e: NoSuchAlgorithmException) {
                i += 1
            } catch (e: ArithmeticException) {
                return null
            }

        }
        return null
    }

}
