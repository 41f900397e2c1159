package com.jalnoren.plugin.babybusinterstitial.api

import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.UrlUtil
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 插屏广告接口
 */
object InterstitialApiManager {

    interface Api {
        /** 广告列表：url 为完整地址，type 为广告类型 */
        @GET
        fun getAdList(@Url url: String, @Query("type") type: String): Call<String>
    }

    private val service: Api by lazy {
        Retrofit.Builder()
            // The full address comes with each call (@Url); Retrofit still needs a base.
            .baseUrl(HttpUrl.get(UrlUtil.getUrl4Json()).resolve("/")!!)
            .addConverterFactory(ScalarsConverterFactory.create())
            // Answers on the main thread, as Retrofit does on Android.
            .callbackExecutor { UIUtil.postTaskSafely(it) }
            .build()
            .create(Api::class.java)
    }

    fun getApi(): Api = service
}
