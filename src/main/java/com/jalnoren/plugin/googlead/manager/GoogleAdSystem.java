/*
 * Routes self ad work by scene string to two sources that are created on first use. "4" goes to
 * the welcome source, "19" goes to the media wall source, and any other scene does nothing.
 * Incoming data, the key of the data to show and cache checks pass through only while AdManagerPao
 * reports that scene as switched on. Preloading and show counting do not check the switches.
 * buildKey joins a fixed type, the channel, language, scene and version into one key.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugin.googlead.cache.WallAdSource;
import com.jalnoren.plugin.googlead.cache.WelcomeAdSource;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

public class GoogleAdSystem {

    /**
     * Public and mutable; its value is the last part of buildKey.
     */
    public String version = "0";

    //媒体墙
    private WallAdSource mediaWallAd;
    private int adType;
    private String TAG = "BBGAdSystem";
    private WelcomeAdSource welcomeAd;

    /**
     * Set once in init, so buildKey keeps the language in use at construction time.
     */
    private int language;

    private void init() {
        adType = 2;
        language = getLanguageCode();
    }


    private GoogleAdSystem() {
        init();
    }


    private void ensureMediaWall() {
        if (mediaWallAd == null) {
            mediaWallAd = new WallAdSource();
        }
    }


    private void ensureWelcome() {
        if (welcomeAd == null) {
            welcomeAd = new WelcomeAdSource();
        }
    }


    private static class SingletonHolder {

        /**
         * Created when SingletonHolder is first used, which is the first getInstance call.
         */
        private static final GoogleAdSystem INSTANCE = new GoogleAdSystem();
    }


    public static synchronized GoogleAdSystem getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String getMediaWallKey() {
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureMediaWall();
            return mediaWallAd.getShowData();
        }
        return "";
    }

    /**
     * Maps language code 1 to 100 and passes every other code through unchanged.
     */
    private int getLanguageCode() {
        int languageInt = UIUtil.getLanguageInt();
        if (languageInt == 1) { //英文
            languageInt = 100;
        }
        return languageInt;
    }

    private void showMediaWall() {
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureMediaWall();
            mediaWallAd.checkCacheAndLoad();
        }
    }


    private void showWelcome() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcome();
            welcomeAd.checkCacheAndLoad();
        }
    }

    public void initScene(String bitMask) {
        // "0" dispatches both known scenes. Any other value is dispatched as one scene name, so
        // only "4" or "19" do anything.
        if (!TextUtils.equals("0", bitMask)) {
            dispatchScene(bitMask);
        } else {
            dispatchScene("4");
            dispatchScene("19");
        }
    }

    public class SelfAdConfig {

        public static final String SELF_AD_TYPE = "G_selfad";

    }

    /**
     * 展示 有图片资源准备的 广告
     *
     * @param scene
     */
    private void dispatchScene(String scene) {
        switch (scene) {
            case "4":
                //开屏广告
                showWelcome();
                break;
            case "19":
                //媒体墙
                showMediaWall();
                break;
            default:
                break;
        }
    }

    /**
     * 接收广告数据
     *
     * @param googleDataBean data
     * @param scene          场景
     */
    public void handleAdData(GoogleDataBean googleDataBean, String scene) {
        LogUtil.e("BBGAdSystem = " + new Gson().toJson(googleDataBean));
        switch (scene) {
            case "4":
                //开屏广告
                if (AdManagerPao.isMediaWelcomReOpen()) {
                    ensureWelcome();
                    welcomeAd.update(googleDataBean);
                }
                break;
            case "19":
                //媒体墙
                if (AdManagerPao.isMediaWallAdOpen()) {
                    ensureMediaWall();
                    mediaWallAd.update(googleDataBean);
                }
                break;
            default:

                break;
        }
    }


    /**
     * 拼接返回客户端的key
     *
     * @return
     */
    public String buildKey(String scene) {
        // Example: adType 2, language 100, scene "19" and version "0" give 2_<channel>_100_19_0.
        return adType + "_" + App.get().channel + "_" + language + "_" + scene + "_" + version;
    }

    private String getWelcomeKey() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcome();
            return welcomeAd.getShowData();
        }
        return "";
    }

    public String getSceneKey(String scene) {
        // Unknown scenes and scenes that are switched off return the empty string.
        String key = "";
        switch (scene) {
            case "4":
                //开屏广告
                key = getWelcomeKey();
                break;
            case "19":
                //媒体墙
                key = getMediaWallKey();
                break;

            default:
        }
        return key;
    }


    /**
     * Counts a show of the ad the key names. At its show limit the ad joins the blacklist, or a
     * default ad the default list.
     *
     * @param key        the show-count key, {@code selfad_<scene>_<appKey>}
     * @param updateTime the ad's update time ("-1" for a default ad)
     * @param showNum    the ad's show limit
     */
    public synchronized void updateAdResource(String key, String updateTime, String showNum) {
        // Example: "selfad_19_abc" splits into selfad, 19 and abc, so the scene is always the
        // second part even when the app key has underscores. A key with fewer than two parts
        // returns without recording anything.
        String[] keys = key.split("_");
        if (keys.length < 2) return;
        String scene = keys[1];
        if (TextUtils.equals("19", scene)) {
            //媒体墙
            mediaWallAd.recordShow(key, updateTime, showNum);
        } else if (TextUtils.equals("4", scene)) {
            welcomeAd.recordShow(key, updateTime, showNum);
        }
    }


    /**
     * @param scene 映射第一层参数
     * @param key   第二层参数
     */
    public void releaseAd(String scene, String key) {

        // Unlike the other scene methods, this creates the source and preloads without checking
        // AdManagerPao's switches.
        switch (scene) {
            case "4":
                //开屏广告
                ensureWelcome();
                welcomeAd.preloadAd(key);
                break;
            case "19":
                //媒体墙
                ensureMediaWall();
                mediaWallAd.preloadAd(key);
                break;
            default:
                break;
        }
    }

}
