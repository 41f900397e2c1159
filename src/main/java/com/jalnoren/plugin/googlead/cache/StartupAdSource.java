/*
 * Sets up the GoogleAdLoader base for ad type "1" and picks at most one ready startup-screen ad
 * from cached records. Records that need an image are downloaded through StartupAdListener, which
 * calls back onAdCompleted. Image fields, for both ads and default entries, follow the app's
 * current vertical-screen flag.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏图
 */
public class StartupAdSource extends GoogleAdLoader {

    public StartupAdSource() {

        logTag = "开屏";
        dirIdentify = getSeqDir();
        subDir = "startup/";
        // Appends the sub-folder to the inherited rootDir, so running this again would append it
        // twice.
        rootDir += subDir;
        initForAdType("1");

    }

    /**
     * Yields a one-item list only when the record is non-null, inside its time window, its app is
     * not installed, it is not blacklisted and its local image file passes the check; otherwise it
     * returns null, not an empty list.
     */
    private List<ADMediaBean> buildMediaList(GoogleAdDetailBean ad) {

        boolean isUninstall = isBlackListed(ad);

        List<ADMediaBean> list = new ArrayList<>();

        if (ad != null
                && isInTime(ad)
                && !ApkUtil.isInstalled(ad.getAppKey())
                && !isUninstall
                && BBFileUtil.checkFile(ad.getLocalImagePath())) {
            list.add(toMediaBean(ad));
            return list;
        }
        return null;
    }

    private void fetchAd(GoogleAdDetailBean data) {
        downloadAd(data, new StartupAdListener(this));
    }

    @Override
    protected List<ADMediaBean> convertToMedia(List<GoogleAdDetailBean> dataList) {

        // 开屏图每次只有一张
        List<ADMediaBean> mediaBeanList = null;
        // Stops at the first qualifying record: for A expired then B ready, the result holds only
        // B; if no record qualifies, the result is null.
        for (GoogleAdDetailBean ad : dataList) {
            mediaBeanList = buildMediaList(ad);
            if (mediaBeanList != null) {
                break;
            }
        }

        return mediaBeanList;
    }

    @Override
    public String getDefaultImagePath(DefaultDataBean bean) {
        if (App.get().isScreenVertical) {
            return bean.getVerticalImage();
        } else {
            return bean.getImage();
        }
    }

    @Override
    protected String getDefaultImage(DefaultDataBean bean) {
        if (App.get().isScreenVertical) {
            return bean.getVerticalImage();
        } else {
            return bean.getImage();
        }
    }

    @Override
    public String getImageUrl(GoogleAdDetailBean ad) {
        if (App.get().isScreenVertical) {
            return ad.getVerticalImage();
        } else {
            return ad.getImage();
        }
    }

    @Override
    protected void onNeedDownload(GoogleAdDetailBean data) {
        fetchAd(data);
    }

    @Override
    protected void setDefaultImage(DefaultDataBean bean, String image) {
        if (App.get().isScreenVertical) {
            bean.setVerticalImage(image);
        } else {
            bean.setImage(image);
        }
    }

    @Override
    public List<ADMediaBean> getFallbackAds() {
        // Fills the inherited defaultBeans field with the default entries configured for this type
        // before delegating to getDefaultAds.
        String configJson = AdManagerPao.getDefaultSelfAdData("1");
        Type type = new TypeToken<List<DefaultDataBean>>() {
        }.getType();
        defaultBeans = new Gson().fromJson(configJson, type);
        return getDefaultAds();
    }
}
