/*
 * Holds one interstitial ad entry, both as parsed from the server JSON and as saved again through
 * Gson by InterstitialManager, along with its local download state. The show counter is not a
 * field: it lives in KeyChainCache under appKey. isUpperLimit reads it, showOnce increments it and
 * may move the manager's index, and reset clears it.
 */
package com.jalnoren.plugin.babybusinterstitial.bean

import android.text.TextUtils

import com.jalnoren.bean.GoogleAdImageBean
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialManager
import com.jalnoren.plugin.babybusinterstitial.cache.KeyChainCache
import com.google.gson.annotations.SerializedName

/**
 * 描    述：广告详情 bean
 */
class InterstitialDetailBean {


    /** 图片列表 */
    @SerializedName("image_list")
    var imageList: List<GoogleAdImageBean>? = null

    /** 图片是否下载完成 */
    var isRead: Boolean = false

    /** 单次循环展示次数，为 0 时按 1 计 */
    @SerializedName("show_num")
    private var showNum = 0

    /** 更新时间标记 */
    var updatetime: String = ""

    /** 广告 key */
    @SerializedName("app_key")
    var appKey: String = ""

    /** 应用名称 */
    @SerializedName("app_name")
    var appName: String = ""

    /** 图片链接 */
    @SerializedName("app_image")
    var imageUrl: String = ""

    /** 本地图片路径 */
    var localImagePath: String = ""

    /** icon 图片链接 */
    @SerializedName("image")
    var iconUrl: String = ""

    /** icon 本地图片路径 */
    var localIconPath: String = ""

    /** 推送标记，"1" 表示推送 */
    @SerializedName("is_push")
    var isPush: String = ""

    /** 是否自动关闭 */
    @SerializedName("is_auto_close")
    var autoClose: String = "0"

    var ident: String = ""

    /**
     * 克隆保存的数据
     *
     * @param data 缓存中的那条数据
     */
    fun cloneSaveData(data: InterstitialDetailBean) {
        // Only local download state is copied. Server fields stay as parsed, and the counter needs
        // no copy because it is keyed by appKey.
        isRead = data.isRead
        localIconPath = data.localIconPath
        localImagePath = data.localImagePath
    }

    fun isAutoClose(): Boolean {
        return TextUtils.equals("1", autoClose)
    }

    /**
     * 是否已达上限
     *
     * @return `true`：已达上限不可再刷
     */
    fun isUpperLimit(): Boolean {
        // 展示次数为 0，表示仅展示一次
        if (showNum == 0) {
            // The stored value changes, so showOnce later compares against 1 as well; show_num 0
            // with one recorded show is already at the limit.
            showNum = 1
        }
        // 当前已展示次数
        val showTimes = KeyChainCache[appKey].toInt()
        // 展示次数已满
        return showTimes >= showNum
    }

    /**
     * 重置已展示次数
     */
    fun reset() {
        KeyChainCache.remove(appKey)
    }

    /** 展示广告一次 */
    fun showOnce() {
        var count = KeyChainCache[appKey].toInt()
        KeyChainCache.put(appKey, (++count).toString())
        // 展示次数达到上限后，索引后移
        if (count >= showNum) {
            // E.g. showNum 3: the third call stores "3", 3 >= 3, so the manager moves on to the
            // next entry.
            InterstitialManager.incrementIndex()
        }
    }
}
