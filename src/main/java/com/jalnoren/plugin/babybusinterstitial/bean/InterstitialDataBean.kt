/*
 * Holds the ad list's two groups, media ads and recommended ads; either may be null.
 */
package com.jalnoren.plugin.babybusinterstitial.bean

/**
 * 描    述：广告列表数据，媒体广告与推荐广告
 */
class InterstitialDataBean {
    var media: List<InterstitialDetailBean>? = null
    var recommend: List<InterstitialDetailBean>? = null
}
