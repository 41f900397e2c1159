/*
 * Shows the manager's current interstitial ad full screen. onCreate reads
 * InterstitialManager.getCurrentAd once and decodes the ad's local image. It wires the image click
 * to onAdClick and the countdown to close, records a show and calls showOnce. The countdown runs
 * while the screen is resumed and pauses with it. close is the single exit for the timer click,
 * the back key and an auto-closing countdown.
 */
package com.jalnoren.plugin.babybusinterstitial.activity

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugin.babybusinterstitial.cache.AnalyticsTracker
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialManager
import com.jalnoren.plugin.babybusinterstitial.view.TimerCircleBarView
import com.jalnoren.plugins.pao.GoogleAdPao

/**
 * 插屏广告页：当前广告的图片与倒计时。点击图片打开商店，点击倒计时关闭；每次打开计一次展示。
 */
class JalnorenInterstitialActivity : Activity() {
    private var ad: InterstitialDetailBean? = null
    private var timer: TimerCircleBarView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current ad, the screen finishes before any layout is set. timer then stays null,
        // and onResume and onPause skip it.
        val ad = InterstitialManager.getCurrentAd()
        if (ad == null) {
            finish()
            return
        }
        this.ad = ad
        setContentView(R.layout.plugin_jalnoren_interstitial_activity)
        val image = findViewById<ImageView>(R.id.iv_image)
        val bitmap = BitmapFactory.decodeFile(ad.localImagePath)
        // The load event is recorded only when the file decodes. A missing or unreadable file
        // leaves the image empty, but the show is still recorded and counted below.
        if (bitmap != null) {
            image.setImageBitmap(bitmap)
            AnalyticsTracker.recordEvent(AnalyticsTracker.LOAD_EVENT_ID, ad.appKey)
        }
        // 序列图片 id，作为点击事件的标签
        val imageId = GoogleAdPao.getImageId(ad.appKey, ad.localImagePath, InterstitialManager.GOOGLE_AD_TYPE)
        // The app key fills both of onAdClick's first two arguments.
        image.setOnClickListener { InterstitialManager.onAdClick(ad.appKey, ad.appKey, imageId) }
        val timer = findViewById<TimerCircleBarView>(R.id.timer)
        timer.setOnClickListener { close() }
        // The countdown size, bar width and length in seconds come from the companion object.
        // onCompleted closes the screen only when the ad is set to auto close; otherwise the
        // screen stays open until the user closes it.
        timer.start(TIMER_SIZE, TIMER_SIZE, TIMER_BAR, DURATION, object : TimerCircleBarView.TimerListener {
            override fun onProgress(sec: Int) {}

            override fun onCompleted() {
                if (ad.isAutoClose()) close()
            }
        })
        this.timer = timer
        AnalyticsTracker.recordEvent(AnalyticsTracker.SHOW_EVENT_ID, ad.appKey)
        ad.showOnce()
    }

    override fun onResume() {
        super.onResume()
        timer?.startCountdown()
    }

    override fun onPause() {
        super.onPause()
        timer?.pause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        close()
    }

    /** 关闭：上报关闭，预下载该广告的下一张序列图 */
    private fun close() {
        // These two guards make close act at most once. ad is null when onCreate finished early,
        // and isFinishing is true after a first close, so a second timer click or back press
        // reports nothing more.
        val ad = ad ?: return
        if (isFinishing) return
        InterstitialManager.onAdClose(ad.appKey)
        InterstitialManager.preloadAd(ad)
        finish()
    }

    companion object {
        /** 倒计时圆环尺寸与线宽（设计单位），时长（秒） */
        private const val TIMER_SIZE = 120f
        private const val TIMER_BAR = 12f
        private const val DURATION = 5
    }
}
