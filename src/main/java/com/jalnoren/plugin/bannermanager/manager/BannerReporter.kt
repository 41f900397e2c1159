package com.jalnoren.plugin.bannermanager.manager

/**
 * Reports a native banner part's events through AdEventTracker. A key is
 * "<advertiser type>_<banner part>": the agent and unit that AdEventTracker joins back together.
 */
object BannerReporter {
    fun buildKey(advertiserType: String?): String = advertiserType.toString()

    fun reportStart(key: String) {
        AdEventTracker.trackRequest(key.substringBefore('_'), key.substringAfter('_'))
    }

    fun reportSuccess(key: String, activityName: String?) {
        AdEventTracker.trackLoadSuccess(key.substringBefore('_'), key.substringAfter('_'))
    }

    fun reportFail(key: String, errorMsg: String?) {
        AdEventTracker.trackLoadFailure(key.substringBefore('_'), key.substringAfter('_'), errorMsg)
    }

    fun reportClick(key: String, activityName: String?) {
        AdEventTracker.trackClick(key.substringBefore('_'), key.substringAfter('_'))
    }
}
