/*
 * Sets up the GoogleAdLoader base for ad type "4" with a "welcomere/" folder and builds up to four
 * ads for the bottom-left cross-promotion slot, downloading images through WelcomeAdListener.
 * Cached and fallback lists are both null while the welcome switch in AdManagerPao is off.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：左下角互推（欢迎页）
 */
public class WelcomeAdSource extends GoogleAdLoader {

    public WelcomeAdSource() {
        logTag = "左下角互推";
        dirIdentify = getSeqDir();
        subDir = "welcomere/";
        rootDir += subDir;
        initForAdType("4");
        requiredCount = 4;
    }

    @Override
    public List<ADMediaBean> convertToMedia(List<GoogleAdDetailBean> dataList) {

        if (AdManagerPao.isMediaWelcomReOpen()) {
            return buildWelcomeList(dataList);
        }
        return null;
    }

    @Override
    public List<ADMediaBean> getFallbackAds() {
        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }

        String configJson = AdManagerPao.getDefaultSelfAdData("4");
        Type type = new TypeToken<List<DefaultDataBean>>() {
        }.getType();
        defaultBeans = new Gson().fromJson(configJson, type);
        return getDefaultAds();
    }

    @Override
    protected void onNeedDownload(GoogleAdDetailBean data) {
        downloadAd(data, new WelcomeAdListener(this));
    }

    /**
     * Applies the time-window, local PNG and shouldShow filters, then skips any app key for which
     * checkAndMarkShown returns true. It stops once requiredCount (4) items are collected, so six
     * eligible records give the first four.
     */
    private List<ADMediaBean> buildWelcomeList(List<GoogleAdDetailBean> list) {
        List<ADMediaBean> mediaBeanList = new ArrayList<>();
        for (GoogleAdDetailBean bean : list) {

            if (!isInTime(bean)) continue;

            if (!hasLocalPng(bean)) continue;

            if (!shouldShow(bean)) continue;

            if (checkAndMarkShown(bean.getAppKey())) continue;

            mediaBeanList.add(toMediaBean(bean));

            if (mediaBeanList.size() >= requiredCount) {
                break;
            }
        }

        // An empty result becomes null, matching the switch-off case, so callers only see null or
        // a non-empty list.
        if (mediaBeanList.size() > 0) {
            return mediaBeanList;
        } else {
            return null;
        }
    }
}
