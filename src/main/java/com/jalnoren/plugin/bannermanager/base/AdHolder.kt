/*
 * BannerAdWrapper and NativeAdWrapper implement it, each forwarding the lifecycle calls to its own
 * ad.
 */
package com.jalnoren.plugin.bannermanager.base

import android.view.View

/**
 * 已加载的广告：展示用的 View 及其生命周期
 */
interface AdHolder {
    val adView: View

    fun onPause()

    fun onResume()

    fun onDestroy()
}
