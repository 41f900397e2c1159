/*
 * Sends banner ad lifecycle events to AiolosAnalytics, each call recording a fixed event id with a
 * value and a key joined as agentId + "_" + adUnitId. A null part becomes the text "null", so
 * agent null and unit "u1" give "null_u1". Load success and failure share one event id and are
 * told apart by the second argument.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.analytics.AiolosAnalytics

/**
 * 统一负责 Banner 广告事件埋点。
 */
object AdEventTracker {
    fun trackRequest(agentId: String?, adUnitId: String?) {
        AiolosAnalytics.get().recordEvent("85892135-a2b6-48da-a01b-af59cf313ef4", agentId, agentId + "_" + adUnitId)
    }

    fun trackLoadSuccess(agentId: String?, adUnitId: String?) {
        AiolosAnalytics.get().recordEvent("31e4d726-5116-4e10-9745-540bc69999ca", "成功", agentId + "_" + adUnitId)
    }

    fun trackLoadFailure(agentId: String?, unitId: String, error: String?) {
        AiolosAnalytics.get().recordEvent("31e4d726-5116-4e10-9745-540bc69999ca", "失败", agentId + "_" + unitId)
        // A failure also records a second event, keyed by the same pair and carrying the error
        // text; a null error is recorded as "null".
        AiolosAnalytics.get().recordEvent("KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0", agentId + "_" + unitId, error.toString())
    }

    fun trackClick(agentId: String?, adUnitId: String?) {
        AiolosAnalytics.get().recordEvent("2c8ef223-e018-4be3-b40f-36d61832f6f5", agentId, agentId + "_" + adUnitId)
    }

    fun trackExplore(agentId: String?, adUnitId: String?) {
        AiolosAnalytics.get().recordEvent("51a4b0b9-e21a-404b-91f8-de880fd2e663", agentId, agentId + "_" + adUnitId)
    }

    fun trackBannerExplore(agentId: String?, adUnitId: String?, bannerType: String?) {
        // Only bannerType "5" gets the native-ad label; any other value, null included, is
        // recorded as a Banner ad.
        if ("5" == bannerType) {
            AiolosAnalytics.get().recordEvent("S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B", "原生广告", agentId + "_" + adUnitId)
        } else {
            AiolosAnalytics.get().recordEvent("S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B", "Banner广告", agentId + "_" + adUnitId)
        }
    }
}
