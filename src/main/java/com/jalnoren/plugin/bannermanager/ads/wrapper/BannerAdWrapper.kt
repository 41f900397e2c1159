/*
 * Wraps a loaded AdMob AdView and passes each AdHolder lifecycle call straight to the view's
 * pause, resume or destroy.
 */
package com.jalnoren.plugin.bannermanager.ads.wrapper

import com.jalnoren.plugin.bannermanager.base.AdHolder
import com.google.android.gms.ads.AdView

/**
 * 已加载的 AdMob 标准 banner
 */
class BannerAdWrapper(override val adView: AdView) : AdHolder {
    override fun onPause() = adView.pause()

    override fun onResume() = adView.resume()

    override fun onDestroy() = adView.destroy()
}
