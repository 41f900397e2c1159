/*
 * Turns a loaded AdMob UnifiedNativeAd into a view that banner code can hold through AdHolder. The
 * constructor lays out the image, headline and body in one LinearLayout, wraps it in a
 * UnifiedNativeAdView, registers the three views as the ad's assets and binds the ad. Pause and
 * resume do nothing; destroy releases the native ad.
 */
package com.jalnoren.plugin.bannermanager.ads.wrapper

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnoren.plugin.bannermanager.base.AdHolder
import com.jalnoren.utils.UIUtil
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * 已加载的 AdMob 原生广告，以图片、标题、描述排成一行展示
 */
class NativeAdWrapper(activity: Activity, private val nativeAd: UnifiedNativeAd, val unitId: String?) : AdHolder {
    override val adView: View

    init {
        val row = LinearLayout(activity)
        val image = ImageView(activity)
        val headline = TextView(activity)
        val body = TextView(activity)
        headline.text = nativeAd.headline
        body.text = nativeAd.body
        // Only the image gets a fixed size, 50 dp on each side converted to pixels by dip2Px; the
        // two texts keep the row's default sizing.
        row.addView(image, UIUtil.dip2Px(50), UIUtil.dip2Px(50))
        row.addView(headline)
        row.addView(body)
        // With no images firstOrNull gives null, and the image view is left without a drawable.
        image.setImageDrawable(nativeAd.images.firstOrNull()?.drawable)
        val view = UnifiedNativeAdView(activity)
        view.addView(row)
        view.setHeadlineView(headline)
        view.setBodyView(body)
        view.setImageView(image)
        view.setNativeAd(nativeAd)
        adView = view
    }

    override fun onPause() {}

    override fun onResume() {}

    override fun onDestroy() = nativeAd.destroy()
}
