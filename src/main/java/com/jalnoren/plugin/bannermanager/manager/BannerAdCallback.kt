/*
 * Receives each ad platform's banner callbacks, logs them, records them through AdEventTracker and
 * drives BannerManager's load state. A load success ends the run by resetting the loading index to
 * -1, while an error moves the index forward and asks BannerManager to load the next adapter.
 * Adapters are therefore tried in list order until one loads or the list runs out. Closing a
 * banner clears BannerManager's current banner.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.plugin.bannermanager.callback.BannerCallback
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UIUtil

/**
 * 接收具体广告平台回传的统一回调。
 */
class BannerAdCallback internal constructor() : BannerCallback {
    override fun onBannerLoaded(agentId: String?, adUnitId: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdLoaded $adUnitId")
        AdEventTracker.trackLoadSuccess(agentId, adUnitId)
        BannerManager.callFinishLoading()
        // 已有当前 banner 时，投递到主线程处理
        var currentBanner = BannerManager.getCurrentBanner()
        // BannerManager.createBannerView sets a current banner only when no adapter had an ad yet,
        // so the task is posted only when such a view is waiting.
        if (currentBanner != null) {
            UIUtil.postTaskSafely(BannerAdCallbackTask.task)
        }
    }

    override fun onBannerRequest(agentId: String?, adUnitId: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdRequest $adUnitId")
        AdEventTracker.trackRequest(agentId, adUnitId)
    }

    override fun onBannerClicked(agentId: String?, adUnitId: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdClicked $adUnitId")
        AdEventTracker.trackClick(agentId, adUnitId)
    }

    override fun onBannerClosed(agentId: String?, adUnitId: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdClose $adUnitId")
        // 移除之前的
        BannerManager.setCurrentBanner(null)
    }

    override fun onBannerError(agentId: String?, unitId: String, errorMessage: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdFailedToLoad $errorMessage")
        AdEventTracker.trackLoadFailure(agentId, unitId, errorMessage)
        // 当前广告加载失败,加载下一个广告
        BannerManager.setLoadingIndex(BannerManager.getLoadingIndex() + 1)
        BannerManager.callLoadNext()
    }

    override fun onBannerExplore(agentId: String?, adUnitId: String?, bannerType: String?) {
        LogUtil.baAdLog("BannerManager($agentId):onAdExplore $adUnitId")
        AdEventTracker.trackExplore(agentId, adUnitId)
        AdEventTracker.trackBannerExplore(agentId, adUnitId, bannerType)
    }
}
