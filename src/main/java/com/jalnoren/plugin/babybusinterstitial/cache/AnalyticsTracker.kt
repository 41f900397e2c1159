package com.jalnoren.plugin.babybusinterstitial.cache

import com.jalnoren.analytics.AiolosAnalytics

/**
 * Wrapper over AiolosAnalytics. Click and close use fixed ids under category jalnoren, while other
 * events take their ids from callers.
 */
object AnalyticsTracker {
    const val SHOW_EVENT_ID = "F7F474BC9_E887_81AB_B147_73A53410B886"
    const val LOAD_EVENT_ID = "LBE7F7D12_9A87_FB3A_B10D_3D721A53E3FA"
    /** 点击广告 */
    private const val CLICK_EVENT_ID = "967bff41-66ea-4dba-957e-eb9c901b0326"
    /** 关闭广告 */
    private const val CLOSE_EVENT_ID = "3e4e4525-d76e-493e-a166-6ac02f0ad65c"
    /**
     * Sent with the ad's appKey as category and the caller's label from
     * InterstitialManager.onAdClick.
     */
    const val SEQUENCE_EVENT_ID = "JE5033AA0_CBD6_F936_1F01_6D47907E6AD7"
    /** 事件类别 */
    private const val CATEGORY = "jalnoren"

    /**
     * 点击广告
     */
    fun recordClick() {
        AiolosAnalytics.get().recordEvent(CLICK_EVENT_ID, CATEGORY)
    }

    /**
     * 关闭广告
     */
    fun recordClose() {
        AiolosAnalytics.get().recordEvent(CLOSE_EVENT_ID, CATEGORY)
    }

    /**
     * 记录一个事件
     *
     * @param category 事件类别
     */
    fun recordEvent(eventId: String, category: String) {
        AiolosAnalytics.get().recordEvent(eventId, category)
    }

    /**
     * 记录一个事件
     *
     * @param category 事件类别
     * @param label    事件标签
     */
    fun recordEventWithValues(eventId: String, category: String, label: String) {
        AiolosAnalytics.get().recordEvent(eventId, category, label)
    }
}
