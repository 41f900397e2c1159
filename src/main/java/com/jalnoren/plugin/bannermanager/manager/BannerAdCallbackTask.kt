/*
 * Hands the loaded adapter to the waiting banner and does nothing if either is missing. The
 * current banner is cleared before binding, so a second run finds no banner and returns.
 */
package com.jalnoren.plugin.bannermanager.manager

/**
 * 广告加载成功时，把广告交给正在等待的当前 banner
 */
object BannerAdCallbackTask {
    val task = Runnable {
        val banner = BannerManager.getCurrentBanner() ?: return@Runnable
        val adapter = BannerManager.getLoadedAdapter() ?: return@Runnable
        BannerManager.setCurrentBanner(null)
        banner.bindAdapter(adapter)
    }
}
