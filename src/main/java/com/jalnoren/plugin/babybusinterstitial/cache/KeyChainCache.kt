/*
 * Keeps a string map in memory that load fills from a keychain file in the interstitial cache
 * directory. put writes the whole map back to that file, while remove changes only memory.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import android.text.TextUtils
import com.jalnoren.utils.KeyChainUtil

/**
 * 描述：本地缓存工具类，数据与keychain文件同步
 */
internal object KeyChainCache {
    private val fileName = InterstitialManager.cacheDir + "data"
    private var cache: HashMap<String, String>? = null

    fun load() {
        cache = KeyChainUtil.get().readKeyChainFile(fileName)
        if (cache == null) cache = HashMap<String, String>()
    }

    fun remove(key: String) {
        cache?.remove(key)
    }

    fun put(key: String, value: String) {
        // Before load runs, the map is null, so put stores and writes nothing.
        if (cache != null) {
            cache?.put(key, value)
            try {
                KeyChainUtil.get().writeKeyChainFile(fileName, cache)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    operator fun get(key: String): String {
        val str = cache?.get(key)
        // A missing or empty value reads as "0".
        return if (!TextUtils.isEmpty(str)) str!! else "0"
    }
}
