/*
 * Handles the ad list response. A successful body is parsed, passed whole to GoogleAdPao as JSON,
 * flattened into one list and merged into InterstitialManager's cache. An unsuccessful response
 * wipes the cache, and a transport failure reports loadFailure.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import android.text.TextUtils

import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDataBean
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.downloadutils.BBCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Call
import retrofit2.Response

class AdListCallback : BBCallback<String?>() {
    override fun onSuccess(call: Call<String?>, response: Response<String?>?) {

        // An empty or missing body leaves manager state as it was.
        if (!TextUtils.isEmpty(response?.body())) {
            val bean: BaseRespBean<InterstitialDataBean> = Gson()
                .fromJson(
                    response?.body() ?: throw NullPointerException(),
                    object : TypeToken<BaseRespBean<InterstitialDataBean>>() {}.type
                )

            //取出bean中的list
            if (bean.isSuccess && bean.data != null) {
                GoogleAdPao.onHandlerGoogleData(Gson().toJson(bean.data))

                // Media entries come before recommend entries, and processAdList walks the list in
                // this order.
                val onlineList = ArrayList<InterstitialDetailBean>()
                if (bean.data!!.media != null) {
                    onlineList.addAll(bean.data!!.media!!)
                }
                if (bean.data!!.recommend != null) {
                    onlineList.addAll(bean.data!!.recommend!!)
                }
                InterstitialManager.mergeWithCache(onlineList)
            } else {
                // Once the stored JSON is emptied, the next mergeWithCache treats the cache as
                // empty.
                InterstitialManager.clearCache()
            }
        }
    }

    override fun onFail(msg: String) {
        LogUtil.e(InterstitialManager.TAG, msg)
        InterstitialManager.callback?.loadFailure(InterstitialManager.TAG, msg)
        // Clearing the flag lets the next loadAd send a fresh request instead of resuming the
        // local list.
        InterstitialManager.loading = false
    }
}
