/*
 * Keeps one sequence string per ad type in a private SharedPreferences file named by PREF_NAME,
 * keyed by the ad type string.
 */
package com.jalnoren.plugin.googlead.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googlead.bean.AdSeqBean;

/**
 * 功能：序列号
 */
public class AdSeqStore {

    public static String PREF_NAME = "SEQ_SP";
    private static ArrayMap<String, AdSeqBean> seqCache = new ArrayMap<>();
    private static ArrayMap<String, AdSeqBean> seqBackup = new ArrayMap<>();

    private static SharedPreferences getPrefs() {
        return App.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存序列号
     *
     * @param adType 广告分类
     * @param seq    当前序列号
     */
    public static void saveSeq(String adType, String seq) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getSeq already sees the value.
        getPrefs().edit().putString(adType, seq).apply();
    }

    public static String getSeq(String adType, String defaultSeq) {
        // Returns defaultSeq when nothing was saved for this type.
        return getPrefs().getString(adType, defaultSeq);
    }

    /**
     * 移除某一种广告类型的序列号
     */
    public static void removeSeq(String key) {
        getPrefs().edit().remove(key).apply();
    }

}
