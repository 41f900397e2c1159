/*
 * adType reads advertiserType from the wrapped config on every access, and each subclass decides
 * what makes the config valid.
 */
package com.jalnoren.plugin.bannermanager.base

import com.jalnoren.bean.AdConfigItemBean

/**
 * 一条广告配置：广告平台（adType，即配置的 advertiserType）与配置本身
 */
abstract class AdItem(val adConfigItem: AdConfigItemBean) {
    val adType: String?
        get() = adConfigItem.advertiserType

    abstract fun isValid(): Boolean
}
