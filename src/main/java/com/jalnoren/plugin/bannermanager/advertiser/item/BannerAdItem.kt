/*
 * Banner config item that is valid whenever its ad unit id is neither null nor empty; a unit id of
 * a single space still counts as valid.
 */
package com.jalnoren.plugin.bannermanager.advertiser.item

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.base.AdItem

/**
 * banner 广告配置，有广告位 id 时有效
 */
class BannerAdItem(bean: AdConfigItemBean) : AdItem(bean) {
    override fun isValid(): Boolean = !TextUtils.isEmpty(adConfigItem.adUnitId)
}
