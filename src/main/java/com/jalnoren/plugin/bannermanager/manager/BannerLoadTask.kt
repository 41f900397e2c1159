/*
 * Runnable that calls initSdk before load on one adapter, so the platform is set up before its
 * request goes out.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter

/**
 * 在主线程初始化广告平台并加载一个适配器的广告
 */
class BannerLoadTask(private val adapter: AdvertiserAdapter) : Runnable {
    override fun run() {
        adapter.initSdk()
        adapter.load()
    }
}
