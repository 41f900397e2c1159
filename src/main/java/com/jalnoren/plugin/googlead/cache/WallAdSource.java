/*
 * Sets up the GoogleAdLoader base for ad type "19" and builds a wall of up to nine ads from cached
 * records, downloading missing images through WallAdListener. Both the cached list and the
 * fallback defaults are null while the wall-ad switch in AdManagerPao is off.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：9Logo
 */
public class WallAdSource extends GoogleAdLoader {

    public WallAdSource() {

        logTag = "9Logo";
        dirIdentify = getSeqDir();
        subDir = "wallad/";
        rootDir += subDir;
        initForAdType("19");
        // Caps the list built in convertToMedia: with twelve eligible records, only the first nine
        // are kept.
        requiredCount = 9;

    }

    @Override
    protected List<ADMediaBean> convertToMedia(List<GoogleAdDetailBean> dataList) {

        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }

        List<ADMediaBean> mediaBeanList = new ArrayList<>();

        if (dataList == null || dataList.size() <= 0) {
            return null;
        }

        // Each record must be in its time window, have a local PNG and pass shouldShow; only then
        // is it skipped if checkAndMarkShown returns true for its app key, so the order of the
        // checks decides which records reach that call.
        for (GoogleAdDetailBean bean : dataList) {

            if (!isInTime(bean)) continue;

            if (!hasLocalPng(bean)) continue;

            if (!shouldShow(bean)) continue;

            if (checkAndMarkShown(bean.getAppKey())) continue;

            LogPao.addAdLog(logTag + "dataList.add(bean) ＝ " + bean.getLocalImagePath());
            mediaBeanList.add(toMediaBean(bean));

            if (mediaBeanList.size() >= requiredCount) {
                break;
            }

        }

        if (mediaBeanList.size() > 0) {
            return mediaBeanList;
        } else {
            return null;
        }

    }

    @Override
    public List<ADMediaBean> getFallbackAds() {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }

        String configJson = AdManagerPao.getDefaultSelfAdData("19");
        Type type = new TypeToken<List<DefaultDataBean>>() {
        }.getType();
        defaultBeans = new Gson().fromJson(configJson, type);

        return getDefaultAds();
    }

    @Override
    protected void onNeedDownload(GoogleAdDetailBean data) {
        downloadAd(data, new WallAdListener(this));
    }

}
