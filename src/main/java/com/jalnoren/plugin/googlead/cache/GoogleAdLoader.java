/*
 * Loads, filters and caches the ad entries of one ad type, makes sure each kept entry has its
 * image on disk, and hands out a JSON list for display. Data enters through update, which also
 * writes the raw data to a per-type JSON file on a background thread, or through
 * checkCacheAndLoad, which re-reads that file. Both paths end in processJson. It drops invalid,
 * own-package and blacklisted entries, caps the list with the limits set in initForAdType, saves
 * it through JsonFileStore, and then walks it one entry at a time; subclasses download missing
 * images and call onAdCompleted to move on. Show counts, a blacklist and a default-ident list are
 * kept as preference strings through SpUtil, keyed by ad type; recordShow writes them, and
 * getShowData reads the saved list back and tops it up with fallback entries. initForAdType must
 * run before loading, because it sets the file name, the preference keys and the limits.
 */
package com.jalnoren.plugin.googlead.cache;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleAdImageBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.googlead.bean.AdJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdSeqManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdSystem;
import com.jalnoren.plugin.googlead.storage.JsonFileStore;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 谷歌广告资源缓存加载工具
 */
public abstract class GoogleAdLoader {

    /**
     * Rebuilt by buildPaths on every checkCacheAndLoad and update call; it ends in "/", so file
     * names can be appended to folderPath directly.
     */
    private String relativePath;// 文件相对路径
    private String folderPath;// 文件路径文件夹
    /**
     * Shared by all JSON reads and writes of this loader except saveDefaultIdents, which creates
     * its own instance.
     */
    private Gson gson = new Gson();
    /**
     * Set in initForAdType from GoogleAdSystem.buildKey; used as the base name of the cached JSON
     * file, with ".json" appended.
     */
    private String jsonZipName;// json 数据在本地缓存的名字
    private JsonInfoBean jsonInfo;

    /**
     * Set at the start of handleGoogleData and parseCachedJson so that a second call returns at
     * once; cleared on each early exit, when the last entry is reached and in finishProcessing.
     */
    private boolean loading;
    /**
     * Set only in parseCachedJson and read by finishProcessing for the elapsed-time log.
     */
    private long startTime;// 开始消耗耗时
    /**
     * "g_bl_" + adType; the preference holds a JSON array of BlackAppBean, and the same key plus
     * "_create" holds the list's creation time in seconds.
     */
    private String blackListSpKey;// 广告黑名单
    /**
     * "g_bl_def_" + adType; the preference holds a JSON array of ident strings for default entries
     * that reached their show limit.
     */
    private String defaultListSpKey;// 默认广告的黑名单
    /**
     * Set by initLimits: 5 for type "4", 9 for type "19", 2 for any other type.
     */
    private int mediaLimit;// 混排广告的数量限制
    /**
     * Set to 1 by initLimits for every type.
     */
    private int recommendLimit;// 推荐广告的数量限制
    /**
     * Replaced by processJson with the parsed list and then by filterByLimit's result; loadIndex
     * walks it, and finishProcessing empties it in place.
     */
    private List<GoogleAdDetailBean> adList;// 所有广告的数据
    /**
     * Counted up in filterByLimit and reset to 0 before each processJson run; isAllDone compares
     * the two counters with the limits.
     */
    private int mediaCount;// 混排广告处理数量
    private int recommendCount;// 推荐广告处理数量
    /**
     * Recreated on each getShowData call; checkAndMarkShown reads it, so getShowData must have run
     * first or the call throws a NullPointerException.
     */
    private List<String> shownIdents;

    String logTag;// 日志 tag
    String dirIdentify;
    String adType;// 广告类型

    /**
     * The app's own path plus "/bb_zmt/"; JsonFileStore keeps the saved ad list there, and
     * getStoredAdJson reads it back from the same place.
     */
    String rootDir;
    String subDir;
    /**
     * fillPaths puts it under "/bb_zmt/", so each ad's images go in "/bb_zmt/seq/<appKey>".
     */
    String seqDir = "seq/";

    /**
     * getShowData adds fallback entries until the list reaches this size; subclasses can raise it.
     */
    protected int requiredCount = 1;// 具体广告位需要的数据量

    /**
     * 本地没有图片时的处理
     */
    protected abstract void onNeedDownload(GoogleAdDetailBean bean);

    /**
     * 转换成缓存数据
     */
    protected abstract List<ADMediaBean> convertToMedia(List<GoogleAdDetailBean> list);

    /**
     * 本地数据准备好的处理
     */
    protected void onAdReady(GoogleAdDetailBean bean) {
    }

    /**
     * Passed to downloadAd and startDownload. onDownloadStart is called before the download
     * begins, and then one of the other two methods is called from the download listener.
     */
    protected abstract class DownloadCallback {

        public abstract void onDownloadStart(GoogleAdDetailBean bean);

        public abstract void onDownloadFailed(GoogleAdDetailBean bean, BaseDownloadInfo info);

        public abstract void onDownloadSuccess(GoogleAdDetailBean bean, BaseDownloadInfo info);
    }

    /**
     * Sets only rootDir; the type, the keys and the limits stay unset until initForAdType.
     */
    public GoogleAdLoader() {
        rootDir = PathUtil.getSelfPath() + "/bb_zmt/";
    }

    /**
     * Debug builds test the absolute folder with File; other builds ask BBFileUtil about
     * relativePath in the files directory. The cached JSON is parsed only when the folder is
     * present; otherwise nothing happens.
     */
    public void checkCacheAndLoad() {
        buildPaths();
        boolean exists;
        if (App.get().debug) {
            exists = new File(folderPath).exists();
        } else {
            exists = BBFileUtil.checkFileInFilesDir(relativePath);
        }
        LogUtil.e(logTag, "exists =" + exists);
        if (exists) {
            // 有缓存
            parseCachedJson();
        }
    }

    /**
     * Paths are rebuilt first because handleGoogleData writes the JSON file under folderPath.
     */
    public void update(GoogleDataBean adBean) {
        buildPaths();
        handleGoogleData(adBean);
    }

    /**
     * 构建文件路径
     */
    private void buildPaths() {
        // The GoogleAdSystem version is part of the folder name, so a new version points to a
        // fresh folder; for example, dirIdentify "x" with version "3" gives "/bb_data/x3/".
        relativePath = "/bb_data/" + dirIdentify + GoogleAdSystem.getInstance().version + "/";
        folderPath = PathUtil.getSelfPath() + relativePath;
        LogUtil.e(logTag, "relativePath = " + relativePath);
        LogUtil.e(logTag, "folderPath = " + folderPath);
    }

    /**
     * Gson returns null for an empty string, so an empty preference or store gives null here
     * rather than an empty list.
     */
    protected List<GoogleAdDetailBean> parseAdList(String json) {
        return gson.fromJson(json, new TypeToken<List<GoogleAdDetailBean>>() {
        }.getType());
    }

    protected List<GoogleAdDetailBean> loadAdListFromSp(String key) {
        return parseAdList(SpUtil.getString(key, ""));
    }

    /**
     * Writes to the location that getStoredAdJson reads, so isConfigChanged compares against what
     * was last saved here.
     */
    protected void saveAdList(List<GoogleAdDetailBean> list) {
        JsonFileStore.writeJson(rootDir, gson.toJson(list));
    }

    /**
     * The comparison is on the exact JSON text, so any change of a field, including the filled-in
     * paths, counts as a change.
     */
    protected boolean isConfigChanged(String adJson) {
        String storedJson = getStoredAdJson();
        return !TextUtils.equals(storedJson, adJson);
    }

    /**
     * processAdList calls this when nothing survives filtering.
     */
    protected void clearAdList() {
        JsonFileStore.deleteJson(rootDir);
    }

    /**
     * Index of the next entry to load. loadOrDownload increments it before checking the image, so
     * isAllLoaded is already true while the last entry is still being handled.
     */
    int loadIndex;// 加载到哪一个广告

    /**
     * 加载广告
     */
    protected void startLoading() {
        // The list is saved before loading starts, so getShowData sees the kept entries, with
        // their paths filled in, even before their images arrive.
        if (adList.size() != 0) {
            saveAdsForType("selfad");
            // 开始下载资源
            loadIndex = 0;
            loadNextAd();
        } else {
            finishProcessing();
        }
    }

    /**
     * Only "selfad" saves anything; any other value does nothing.
     */
    protected void saveAdsForType(String adType) {
        switch (adType) {
            case "selfad":
                saveLocalData(adList);
                break;
        }
    }

    /**
     * Entries whose images exist recurse through loadOrDownload back into this method.
     * filterByLimit caps the list at mediaLimit + recommendLimit entries, so the depth is at most
     * 9 + 1 = 10.
     */
    private void loadNextAd() {
        if (adList.size() != loadIndex) {
            GoogleAdDetailBean model = adList.get(loadIndex);
            loadOrDownload(model);
        } else {
            finishProcessing();
        }
    }

    /**
     * If the local image exists, the ad is marked ready and the next one is loaded at once.
     * Otherwise onNeedDownload takes over, and the chain only resumes when the subclass calls
     * onAdCompleted.
     */
    private void loadOrDownload(GoogleAdDetailBean model) {
        loadIndex++;
        // localImagePath was set by buildAdJson during saveLocalData on these same bean objects,
        // so this check depends on startLoading saving first.
        if (BBFileUtil.checkFile(model.getLocalImagePath())) {
            // 已存在
            if (isAllLoaded()) {
                loading = false;
            }
            onAdReady(model);
            loadNextAd();
        } else {
            // 没有下载
            onNeedDownload(model);
        }
    }

    /**
     * 一个广告处理完后继续加载下一个
     */
    protected void onAdCompleted(GoogleAdDetailBean model) {
        // The switch on a String throws a NullPointerException when the ad type is null, so the
        // model passed back must carry one; only "selfad" moves on to the next entry.
        if (isAllLoaded()) {
            loading = false;
        }
        String modelAdType = model.getAdType();
        switch (modelAdType) {
            case "selfad":
                loadNextAd();
                break;
        }
    }

    protected boolean isAllLoaded() {
        return loadIndex == adList.size();
    }

    /**
     * Clears adList in place; getShowData does not use adList, because it reads the saved store.
     */
    private void finishProcessing() {
        loading = false;

        long endTime = System.currentTimeMillis();
        LogUtil.e(logTag, "数据处理结束，开始时间：" + startTime + ",结束时间：" + endTime + ",总费时：" + (endTime - startTime));
        clearIfSelfAd("selfad");
    }

    private void clearIfSelfAd(String adType) {
        switch (adType) {
            case "selfad":
                clearLists(adList, null);
                break;
        }
    }

    private boolean isJsonOutdated() {
        String jsonData = SpUtil.getString(jsonZipName, "");
        if (TextUtils.isEmpty(jsonData)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        } else {
            String[] split = jsonData.split("\\|");
            String savedUpdate = "";
            if (split.length > 1) {
                savedUpdate = split[1];
            }
            String currentUpdate = jsonInfo.getUpdatetime();
            LogUtil.e(logTag, "文件更新时间 = " + currentUpdate);
            LogUtil.e(logTag, "本地文件更新时间 = " + savedUpdate);
            if (!TextUtils.equals(currentUpdate, savedUpdate)) {
                // 需要重新下载
                BBFileUtil.removeFile(folderPath);
                return true;
            }
        }
        return false;
    }

    private boolean isFolderOutdated() {
        String folderData = SpUtil.getString(jsonZipName, "");
        if (TextUtils.isEmpty(folderData)) {
            // 第一次使用，文件夹也还没有，需要下载资源数据
            BBFileUtil.removeFile(folderPath);
            return true;
        } else {
            String[] split = folderData.split("\\|");
            String value = "";
            if (split.length > 1) {
                value = split[0];
            }
            String currentValue = "" + (new File(folderPath).lastModified() / 1000);
            LogUtil.e(logTag, "当前文件夹时间 = " + currentValue);
            LogUtil.e(logTag, "本地文件夹时间 = " + value);
            if (!TextUtils.equals(currentValue, value)) {
                // 需要重新下载
                BBFileUtil.removeFile(folderPath);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads folderPath + jsonZipName + ".json" line by line and joins the lines without
     * separators, which leaves JSON intact. Any exception, such as a missing file, is printed, and
     * the text read so far, possibly "", is returned.
     */
    protected String readJsonFile() {
        String buffer = "";
        BufferedReader br = null;
        InputStreamReader in = null;
        FileInputStream is = null;
        try {
            String filename = folderPath + jsonZipName + ".json";
            is = new FileInputStream(filename);// 获取文件输入流
            in = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(in);
            String str;
            while ((str = br.readLine()) != null) {
                buffer += str;
            }
            LogUtil.e(logTag, "fileData = " + buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(br);
            IOUtil.close(in);
            IOUtil.close(is);
        }
        return buffer;
    }

    /**
     * loading is set before the null check so that every exit path below clears it again.
     */
    private void handleGoogleData(GoogleDataBean adBean) {
        if (loading) {
            return;
        }
        loading = true;

        if (adBean == null) {
            loading = false;
            return;
        }

        AdJsonBean adJsonBean = new AdJsonBean();
        List<GoogleAdDetailBean> gblist = new ArrayList<GoogleAdDetailBean>();

        // Media entries come first and recommend entries follow; for example, 3 media and 2
        // recommend give a common list of 5 in that order.
        if (adBean.getMedia() != null && adBean.getMedia().size() > 0) {
            gblist.addAll(adBean.getMedia());
        }
        if (adBean.getRecommend() != null && adBean.getRecommend().size() > 0) {
            gblist.addAll(adBean.getRecommend());
        }

        if (gblist.size() > 0) {// 是否有数据
            adJsonBean.setCommon(gblist);
            saveJsonAsync(adJsonBean);
            // The counters are reset so that the limits apply to this run only.
            recommendCount = 0;
            mediaCount = 0;
            processJson(adJsonBean);
        } else {
            loading = false;
        }
    }

    /**
     * 在子线程中把数据写入本地 json 文件
     */
    private void saveJsonAsync(final AdJsonBean adJsonBean) {
        // Serialised here: processJson goes on to filter and clear the same list on this thread.
        final String json = gson.toJson(adJsonBean);
        // The write runs on a ThreadManager thread and reads folderPath when it runs, so the
        // target folder is the one that is current at that moment.
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = folderPath;
                    File file = new File(path);
                    // Creates the per-version folder on the first write.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // try-with-resources closes the stream even when the write fails; an
                    // IOException is only printed.
                    try (FileOutputStream stream = new FileOutputStream(path + jsonZipName + ".json")) {
                        stream.write(json.getBytes("UTF-8"));
                    }
                    LogUtil.e(logTag, "本地写入数据");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the same pipeline as handleGoogleData, but on the file that saveJsonAsync wrote
     * earlier.
     */
    private void parseCachedJson() {
        if (loading) {
            return;
        }
        loading = true;

        String json = readJsonFile();
        LogUtil.e(logTag, "json数据: " + json);
        if (TextUtils.isEmpty(json)) {
            // 文件里面没有数据
            loading = false;
            return;
        }

        startTime = System.currentTimeMillis();
        AdJsonBean ajb = gson.fromJson(json, AdJsonBean.class);
        // The limit counters are reset for each run, here and in handleGoogleData.
        recommendCount = 0;
        mediaCount = 0;
        if (ajb != null) {
            processJson(ajb);
        } else {
            loading = false;
        }
    }

    /**
     * Order matters. Invalid entries go first. Blacklist maintenance comes next and may clear or
     * prune the blacklist, so removeBlackListed, which reads the blacklist afterwards, lets
     * entries with a changed update time back in. The limits are applied last.
     */
    private void processJson(AdJsonBean ajb) {
        LogUtil.e(logTag, "开始处理数据");
        // This is the bean's own list, and the removals below change it in place.
        adList = ajb.getCommon();
        removeInvalid(adList);// 去除无效的数据
        updateFromBlackList();
        removeBlackListed(adList);// 去除黑名单
        processAdList();
    }

    /**
     * Removes entries with an empty image and entries whose appKey equals the host package name;
     * null entries are left in the list.
     */
    private void removeInvalid(List<GoogleAdDetailBean> adList) {
        if (adList != null && adList.size() > 0) {
            for (Iterator<GoogleAdDetailBean> it = adList.iterator(); it.hasNext(); ) {
                GoogleAdDetailBean gadb = it.next();
                if (gadb != null) {
                    if (TextUtils.isEmpty(gadb.getImage())) {
                        it.remove();
                    } else if (TextUtils.equals(gadb.getAppKey(), App.get().getPackageName())) {
                        // 去除自己的
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Gathers the distinct non-empty idents on the blacklist. If each remaining ad is listed,
     * installed, the host package or outside its time window, the whole blacklist is dropped.
     * Otherwise stale entries are pruned. Example: blacklist {A} with ads A and B, both in time
     * and B not installed, means B is available, so the list is pruned; with only ad A, the
     * blacklist is removed and A can show again. An empty adList also drops the blacklist.
     */
    protected void updateFromBlackList() {
        List<BlackAppBean> blackList = getBlackList();// 获取黑名单
        List<String> identsBlack = new ArrayList<String>();
        if (blackList != null && blackList.size() != 0) {// 黑名单有数据
            for (int i = 0; i < blackList.size(); i++) {
                if (!TextUtils.isEmpty(blackList.get(i).getIdent())) {
                    identsBlack.add(blackList.get(i).getIdent());
                }
            }
            List<String> uniqueIdents = new ArrayList<String>();
            for (String s : identsBlack) {
                if (Collections.frequency(uniqueIdents, s) < 1) {
                    uniqueIdents.add(s);
                }
            }
            boolean allIn = true;
            for (GoogleAdDetailBean data : adList) {
                if (!uniqueIdents.contains(data.getIdent()) && !isInstalledOrSelf(data.getAppKey()) && isInTime(data)) {
                    // 去除已安装的应用 and 在投放时间内
                    allIn = false;
                    break;
                }
            }
            if (allIn) {
                handleRotationTimeout();
            } else {
                updateBlackList(blackList);
            }
        }
    }

    /**
     * Blacklisting outranks push, and push outranks installation: a blacklisted push ad is hidden,
     * and an installed push ad is shown.
     */
    boolean shouldShow(GoogleAdDetailBean model) {
        if (isBlackListed(model)) {// 在黑名单中的
            return false;
        }
        if (isPushAd(model)) {// 是否推送广告，安装包了也需要展示
            return true;
        }
        if (ApkUtil.isInstalled(model.getAppKey())) {// 已安装的
            return false;
        }
        return true;
    }

    /**
     * The caller has already checked that blackList is non-null and non-empty; an empty adList
     * saves the blacklist unchanged.
     */
    private void updateBlackList(List<BlackAppBean> blackList) {
        if (blackList.size() == 0) {
            return;
        }
        if (isNotEmpty(adList)) {
            blackList = removeUpdatedFromBlackList(blackList, adList);
        }
        saveBlackList(blackList);
    }

    /**
     * 广告的更新时间变化后，将其移出黑名单
     */
    private List<BlackAppBean> removeUpdatedFromBlackList(List<BlackAppBean> blackList, List<GoogleAdDetailBean> adList) {
        // A blacklist entry is removed when an ad has the same ident but a different update time.
        // For example, ident "a" saved with "100" while the ad now says "200" lifts "a" from the
        // list.
        for (GoogleAdDetailBean gadb : adList) {
            for (Iterator<BlackAppBean> it = blackList.iterator(); it.hasNext(); ) {
                BlackAppBean blackAppBean = it.next();
                if (TextUtils.equals(blackAppBean.getIdent(), gadb.getIdent())
                        && !TextUtils.equals(blackAppBean.getUpdateTime(), gadb.getUpdateTime())) {
                    it.remove();
                }
            }
        }
        return blackList;
    }

    private boolean isNotEmpty(List<GoogleAdDetailBean> list) {
        return list != null && !list.isEmpty();
    }

    private void clearLists(List<GoogleAdDetailBean> recommList, List<GoogleAdDetailBean> mediaList) {
        if (recommList != null) {
            recommList.clear();
        }
        if (mediaList != null) {
            mediaList.clear();
        }
    }

    /**
     * Removes only the blacklist key; the "_create" key is left as it is.
     */
    private void handleRotationTimeout() {
        LogUtil.e(logTag, "轮转时长");
        removeCacheKey(blackListSpKey);
    }

    /**
     * Null or empty removes the key rather than storing "[]", so getBlackList then returns null.
     */
    private void saveBlackList(List<BlackAppBean> blackList) {
        if (blackList == null || blackList.size() == 0) {
            removeCacheKey(blackListSpKey);
        } else {
            String blackJson = gson.toJson(blackList);
            putSp(blackListSpKey, blackJson);
        }
    }

    /**
     * getDefaultAds returns null when this list is null or empty.
     */
    List<DefaultDataBean> defaultBeans;// 本地默认数据

    public void preloadAd(String appKey) {
        preloadImage(appKey);
    }

    /**
     * Mirrors updateFromBlackList for default entries. If each default is listed, installed or the
     * host package, the default-ident list is cleared so the defaults can show again.
     * getDefaultAds calls it only when defaultBeans is non-empty.
     */
    private void checkDefaultCovered() {
        List<String> idents = getDefaultIdents();// 默认广告黑名单
        List<String> identsCache = new ArrayList<String>();
        if (idents != null && idents.size() != 0) {// 默认黑名单有数据
            for (int i = 0; i < idents.size(); i++) {
                if (!TextUtils.isEmpty(idents.get(i))) {
                    identsCache.add(idents.get(i));
                }
            }
            List<String> uniqueIdents = new ArrayList<String>();
            for (String s : identsCache) {
                if (Collections.frequency(uniqueIdents, s) < 1) {
                    uniqueIdents.add(s);
                }
            }
            boolean allIn = true;
            for (DefaultDataBean data : defaultBeans) {
                // 去除已安装的应用
                if (!containsIdent(uniqueIdents, data.getIdent()) &&
                        !isInstalledOrSelf(data.getAppKey()) && !App.get().packName.equals(data.getAppKey())) {
                    allIn = false;
                    break;
                }
            }
            if (allIn) {
                clearDefaultList();
            }
        }
    }

    private boolean containsIdent(List<String> hasCache, String ident) {
        if (hasCache != null && hasCache.size() > 0) {
            for (String cache : hasCache) {
                if (TextUtils.equals(cache, ident)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * filterByLimit builds a new list, so the parsed bean's list is no longer held after this
     * point.
     */
    private void processAdList() {
        if (adList != null && adList.size() != 0) {
            // 按数量限制筛选推荐位、混排位数据
            adList = filterByLimit(adList);
            // 开始加载调用
            startLoading();
        } else {
            loading = false;
            clearAdList();
        }
    }

    /**
     * Picks at most mediaLimit entries that are in their time window, then at most recommendLimit
     * entries that have not started yet. Each appKey is taken once. Push ads pass even when
     * installed; the host package never passes. For example, with adType "4" the result holds up
     * to 5 + 1 = 6 entries. The counters start from 0 for each run.
     */
    private List<GoogleAdDetailBean> filterByLimit(List<GoogleAdDetailBean> adList) {
        List<GoogleAdDetailBean> filtered = new ArrayList<GoogleAdDetailBean>();
        List<String> takenAppKeys = new ArrayList<String>();
        if (adList != null && adList.size() != 0) {
            for (int j = 0; j < adList.size(); j++) {
                GoogleAdDetailBean gadb = adList.get(j);
                // An entry that fails the media test, because the limit is reached or it is
                // outside its window, can still be taken as a recommend entry, but only if it has
                // not started yet.
                if (mediaCount < mediaLimit && isInTime(gadb) && (isPushAd(gadb) || !isInstalledOrSelf(gadb.getAppKey()))
                        && !takenAppKeys.contains(gadb.getAppKey())) {
                    // Inserting at index mediaCount keeps in-time entries at the front in scan
                    // order and pushes earlier recommend entries behind them; for example,
                    // scanning R (not started), M1, M2 gives [M1, M2, R].
                    filtered.add(mediaCount, gadb);
                    mediaCount++;
                    takenAppKeys.add(gadb.getAppKey());
                } else if (recommendCount < recommendLimit && isNotStarted(gadb) && (isPushAd(gadb) || !isInstalledOrSelf(gadb.getAppKey()))
                        && !takenAppKeys.contains(gadb.getAppKey())) {
                    recommendCount++;
                    filtered.add(gadb);
                    takenAppKeys.add(gadb.getAppKey());
                }
            }
        }
        return filtered;
    }

    protected boolean isInTime(GoogleAdDetailBean gadb) {
        return BusinessAdUtil.inTime(gadb.getStartTime(), gadb.getEndTime());
    }

    /**
     * Parses the blacklist preference again on each call.
     */
    boolean isBlackListed(GoogleAdDetailBean gadb) {
        String ident = gadb.getIdent();
        List<BlackAppBean> blackList = getBlackList();// 获取黑名单
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean blackAppBean : blackList) {
                if (TextUtils.equals(ident, blackAppBean.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isNotStarted(GoogleAdDetailBean gadb) {
        return BusinessAdUtil.notStarted(gadb.getStartTime());
    }

    /**
     * Only the exact string "1" marks a push ad.
     */
    private boolean isPushAd(GoogleAdDetailBean gadb) {
        return TextUtils.equals("1", gadb.getIsPush());
    }

    /**
     * The host package always counts. When the installed-app list is empty, or appKey is empty,
     * the result is false, so the entry counts as not installed.
     */
    private boolean isInstalledOrSelf(String appKey) {
        if (App.get().packName.equals(appKey)) {
            return true;
        } else if (InstallUtil.get().getInstalledApps().size() > 0 && !TextUtils.isEmpty(appKey)) {
            return InstallUtil.get().getInstalledApps().contains(appKey);
        } else {
            return false;
        }
    }

    /**
     * Builds counter keys of the form "selfad_<adType>_<key>", which are removed once an app
     * reaches its show limit.
     */
    private static final String SP_KEY_PREFIX = "selfad_";

    private String getSpString(String key) {
        return SpUtil.getString(key, "");
    }

    private void putSp(String key, String s) {
        SpUtil.putString(key, s);
    }

    /**
     * A stored empty array is returned as null, so callers see null both for a missing key and for
     * an empty list.
     */
    private List<BlackAppBean> getBlackList() {
        String blackListJson = getBlackListJson();
        List<BlackAppBean> blackList;
        if (!TextUtils.isEmpty(blackListJson)) {
            blackList = gson.fromJson(blackListJson, new TypeToken<List<BlackAppBean>>() {
            }.getType());
            if (blackList != null && blackList.size() > 0) {
                return blackList;
            }
        }
        return null;
    }

    /**
     * Same null convention as getBlackList, here for the default-ident list.
     */
    private List<String> getDefaultIdents() {
        String str = getSpString(defaultListSpKey);
        List<String> idents;
        if (!TextUtils.isEmpty(str)) {
            idents = gson.fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            if (idents != null && idents.size() > 0) {
                return idents;
            }
        }
        return null;
    }

    private String getBlackListJson() {
        return getSpString(blackListSpKey);
    }

    private String getCreateTime() {
        String str = blackListSpKey + "_create";
        return getSpString(str);
    }

    /**
     * The time is written in seconds, and only when no creation time is stored yet.
     */
    private void initCreateTime() {
        String value = "" + (System.currentTimeMillis() / 1000);
        String key = blackListSpKey + "_create";
        if (TextUtils.isEmpty(getCreateTime())) {
            putSp(key, value);
        }
    }

    private void removeCacheKey(String key) {
        SpUtil.remove(key);
    }

    /**
     * A missing counter reads as "0".
     */
    public String getShowCount(String showNumKey) {
        String showCount = getSpString(showNumKey);
        if (TextUtils.isEmpty(showCount)) {
            showCount = "0";
        }
        return showCount;
    }

    private void addDefaultIdent(String ident) {
        // Matches recordShow's counter key when showNumKey uses this prefix and type; for example,
        // adType "4" and ident "k" give "selfad_4_k".
        String key = SP_KEY_PREFIX + adType + "_" + ident;

        LogUtil.e(logTag, "addDefBList ident =" + ident);
        List<String> idents;
        String str = getSpString(defaultListSpKey);
        if (TextUtils.isEmpty(str)) {
            // 默认列表为空，创建一个
            idents = new ArrayList<String>();
            idents.add(ident);
            LogUtil.e(logTag, "DefBList create");
        } else {
            idents = getDefaultIdents();
            if (idents != null && idents.size() > 0) {
                if (!idents.contains(ident)) {
                    idents.add(ident);
                }
            }
        }
        removeCacheKey(key);
        saveDefaultIdents(idents);
    }

    private void saveDefaultIdents(List<String> idents) {
        if (idents == null || idents.size() == 0) {
            removeCacheKey(defaultListSpKey);
        } else {
            String identsJson = new Gson().toJson(idents);
            putSp(defaultListSpKey, identsJson);
        }
    }

    /**
     * Duplicates are skipped only as far as BlackAppBean's equals recognises them; a new list also
     * records its creation time.
     */
    private void addToBlackList(String appkey, String updateTime) {
        String key = SP_KEY_PREFIX + adType + "_" + appkey;

        LogUtil.e(logTag, "addBlackList appkey =" + appkey);
        List<BlackAppBean> blackList;
        String blackListJson = getBlackListJson();
        if (TextUtils.isEmpty(blackListJson)) {
            // 黑名单为空，创建一个
            blackList = new ArrayList<BlackAppBean>();
            BlackAppBean blackAppBean = new BlackAppBean(appkey, updateTime);
            blackList.add(blackAppBean);
            initCreateTime();// 创建黑名单的时间
            LogUtil.e(logTag, "blackList create");
        } else {
            blackList = getBlackList();// 获取黑名单
            if (blackList != null && blackList.size() > 0) {
                BlackAppBean blackAppBean = new BlackAppBean(appkey, updateTime);
                if (!blackList.contains(blackAppBean)) {
                    blackList.add(blackAppBean);
                }
            }
        }
        removeCacheKey(key);
        saveBlackList(blackList);
    }

    /**
     * The show-count key must have at least three "_" separated parts, and the third part is taken as the
     * app key. For example, "selfad_4_k" with a stored count "2" and a showNumStr of "3" gives
     * current 3. That reaches the limit, so "k" is listed and its counter key is removed. Below
     * the limit, only the incremented count is stored.
     */
    public void recordShow(String showNumKey, String updateTime, String showNumStr) {
        String showCount = getShowCount(showNumKey);
        String appkey = showNumKey.split("_")[2];
        int limit = IntegerUtil.str2Int(showNumStr);
        int current = IntegerUtil.str2Int(showCount) + 1;

        LogUtil.e(logTag, "key = " + showNumKey);
        LogUtil.e(logTag, "updateTime = " + updateTime);
        LogUtil.e(logTag, "showNumStr = " + showNumStr);
        LogUtil.e(logTag, "curNum = " + current);

        // Example: limit 3 and a stored count of 2 give a current count of 3, which reaches the
        // limit; a stored count of 1 instead stores "2".
        if (current >= limit) {// 达到展示次数上限
            // toDefaultMediaBean copies the default entry's update time. "-1" sends the app key to
            // the default-ident list; any other value goes to the blacklist together with its
            // update time, so a later update time lifts it through removeUpdatedFromBlackList.
            if ("-1".equals(updateTime)) {
                addDefaultIdent(appkey);
            } else {
                addToBlackList(appkey, updateTime);
            }
        } else {
            putSp(showNumKey, "" + current);
        }
    }

    private void clearDefaultList() {
        removeCacheKey(defaultListSpKey);
    }

    /**
     * The URL is the resource base plus getImageUrl's path, and the destination is the sequence
     * folder of the appKey. An exception thrown while starting is printed and is not passed to the
     * callback.
     */
    protected void downloadAd(GoogleAdDetailBean gadb, DownloadCallback callback) {
        String image = getImageUrl(gadb);
        String genUrl = UrlUtil.getUrl4ResourceUrl() + image;
        LogUtil.e(logTag, "url ->" + genUrl);
        LogUtil.e(logTag, "appkey ->" + gadb.getAppKey());
        try {
            startDownload(gadb, genUrl, null, GoogleAdSeqManager.getInstance().getSeqPath(gadb.getAppKey()), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any load, because it sets the file name, both preference keys and the
     * limits.
     */
    void initForAdType(String adType) {
        this.adType = adType;
        jsonZipName = GoogleAdSystem.getInstance().buildKey(this.adType);
        blackListSpKey = "g_bl_" + adType;
        defaultListSpKey = "g_bl_def_" + adType;

        LogUtil.e(logTag, "mJsonZipName =" + jsonZipName);
        initLimits(adType);
        LogUtil.e(logTag, "初始化数据");
    }

    /**
     * Example: type "19" gives 9 media + 1 recommend, so 10 entries at most.
     */
    private void initLimits(String key) {
        recommendLimit = 1;
        if (TextUtils.equals("4", key)) {
            mediaLimit = 5;
        } else if (TextUtils.equals("19", key)) {
            mediaLimit = 9;
        } else {
            mediaLimit = 2;
        }
    }

    /**
     * An empty list saves nothing. buildAdJson fills in the paths on the beans even when the JSON
     * is unchanged and nothing is written.
     */
    public void saveLocalData(List<GoogleAdDetailBean> adList) {
        if (adList.size() != 0) {
            String adJson = buildAdJson(adList);
            if (!isConfigChanged(adJson)) {
                return;
            }
            LogUtil.e(logTag, "本地保存数据：" + adJson);
            saveAdList(adList);
        }
    }

    /**
     * Returns null when the store is empty; otherwise convertToMedia from the subclass shapes the
     * entries.
     */
    public List<ADMediaBean> getCachedAds() {
        String stored = getStoredAdJson();
        List<GoogleAdDetailBean> gadbList = parseAdList(stored);
        if (gadbList != null) {
            return convertToMedia(gadbList);
        }
        return null;
    }

    /**
     * 获取需要展示的数据，缓存数据不够时用备用数据补足
     */
    public String getShowData() {
        shownIdents = new ArrayList<String>();
        List<ADMediaBean> showList = new ArrayList<ADMediaBean>();
        List<ADMediaBean> cachedAds = getCachedAds();
        if (cachedAds != null) {
            showList.addAll(cachedAds);
        }
        // Fallbacks whose appKey matches a cached entry are skipped, and adding stops at
        // requiredCount. Example: requiredCount 3, cached [A] and fallback [A, B, C, D] give [A,
        // B, C]. With no cache, fallbacks are added without this check.
        if (showList.size() < requiredCount) {
            List<ADMediaBean> fallbackAds = getFallbackAds();
            if (cachedAds != null) {
                if (fallbackAds != null) {
                    for (ADMediaBean fallback : fallbackAds) {
                        boolean duplicated = false;
                        for (ADMediaBean cached : cachedAds) {
                            if (TextUtils.equals(fallback.getAppKey(), cached.getAppKey())) {
                                duplicated = true;
                                break;
                            }
                        }
                        if (!duplicated) {
                            showList.add(fallback);
                        }
                        if (showList.size() >= requiredCount) {
                            break;
                        }
                    }
                }
            } else if (fallbackAds != null) {
                for (ADMediaBean fallback : fallbackAds) {
                    showList.add(fallback);
                    if (showList.size() >= requiredCount) {
                        break;
                    }
                }
            }
        }
        // International builds point each non-asset image at the sequence folder of its appKey and
        // the file name of its current sequence URL; paths under "res/img/" are left as they are.
        for (int i = 0; i < showList.size(); i++) {
            if (ApkUtil.isInternationalApp()) {
                ADMediaBean bean = showList.get(i);
                if (!bean.getLocalImagePath().startsWith("res/img/")) {
                    String appKey = bean.getAppKey();
                    bean.setLocalImagePath(GoogleAdSeqManager.getInstance().getSeqPath(appKey) + File.separator
                            + StringUtil.getFileName(GoogleAdSeqManager.getInstance().getImageUrl(appKey, GoogleAdSeqManager.TYPE_NORMAL)));
                    showList.set(i, bean);
                }
            }
        }
        String json = gson.toJson(showList);
        LogUtil.e(logTag, "获取的数据是" + json);
        return json;
    }

    /**
     * True only when both limits were filled in the last filterByLimit run; for example, type "4"
     * needs 5 media + 1 recommend = 6.
     */
    public boolean isAllDone() {
        return mediaCount + recommendCount == (mediaLimit + recommendLimit);
    }

    /**
     * Entries are matched by ident; each blacklist entry makes one pass over the list.
     */
    private void removeBlackListed(List<GoogleAdDetailBean> adList) {
        List<BlackAppBean> blackList = getBlackList(); // 获取黑名单
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean blackAppBean : blackList) {
                if (adList != null) {
                    if (adList.size() > 0) {
                        for (Iterator<GoogleAdDetailBean> it = adList.iterator(); it.hasNext(); ) {
                            GoogleAdDetailBean gadb = it.next();
                            // 黑名单条件为ident一致
                            if (TextUtils.equals(gadb.getIdent(), blackAppBean.getIdent())) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    protected void removeAds(List<GoogleAdDetailBean> adList) {
        if (adList != null) {
            for (GoogleAdDetailBean model : adList) {
                removeAdCache(model);
            }
        }
    }

    /**
     * Deletes the image folder and clears two preference keys, "<adType>_<modelAdType>_<ident>"
     * and "<adType>_<appKey>".
     */
    protected void removeAdCache(GoogleAdDetailBean model) {
        if (!TextUtils.isEmpty(model.getFolderPath())) {
            BBFileUtil.removeFile(model.getFolderPath());
        }
        SpUtil.remove(adType + "_" + model.getAdType() + "_" + model.getIdent());
        if (!TextUtils.isEmpty(model.getAppKey())) {
            SpUtil.remove(adType + "_" + model.getAppKey());
        }
    }

    /**
     * 填充本地存储文件路径，并转换成 json 字符串
     */
    protected String buildAdJson(List<GoogleAdDetailBean> localList) {
        // Changes the beans in place, so the caller's list keeps the filled-in paths.
        for (GoogleAdDetailBean bean : localList) {
            fillPaths(bean);
        }
        return gson.toJson(localList);
    }

    /**
     * Example: appKey "k" gives the relative path "/bb_zmt/seq/k", and the local image path is the
     * own path plus that path, "/" and the file name of getImageUrl.
     */
    private void fillPaths(GoogleAdDetailBean gadb) {
        gadb.setRelativePath("/bb_zmt/" + seqDir + gadb.getAppKey());
        gadb.setFolderPath(PathUtil.getSelfPath() + gadb.getRelativePath());
        gadb.setFileName(StringUtil.getFileName(getImageUrl(gadb)));
        gadb.setLocalImagePath(gadb.getFolderPath() + "/" + gadb.getFileName());
    }

    String getDefaultImagePath(DefaultDataBean data) {
        return data.getImage();
    }

    protected String getSeqDir() {
        return seqDir;
    }

    /**
     * Takes the first source that has an image: the sequence manager's current URL, then the first
     * entry of imageList, then the entry's image.
     */
    String getImageUrl(GoogleAdDetailBean gadb) {
        // 在集合里面读取第一个广告的url
        String sequenceImageUrl = GoogleAdSeqManager.getInstance().getImageUrl(gadb.getAppKey(), GoogleAdSeqManager.TYPE_NORMAL);
        if (TextUtils.isEmpty(sequenceImageUrl)) {
            // 集合为空，从预留位置取
            List<GoogleAdImageBean> adImageList = gadb.getImageList();
            if (adImageList != null && adImageList.size() > 0) {
                return adImageList.get(0).getImage();
            } else {
                // 本地为空，从默认位置取
                return gadb.getImage();
            }
        } else {
            return sequenceImageUrl;
        }
    }

    /**
     * True only for a non-empty path that ends in ".png" and whose file exists.
     */
    boolean hasLocalPng(GoogleAdDetailBean gadb) {
        return !TextUtils.isEmpty(gadb.getLocalImagePath()) && gadb.getLocalImagePath().endsWith(".png") && BBFileUtil
            .checkFile(gadb.getLocalImagePath());
    }

    protected String getStoredAdJson() {
        return JsonFileStore.readJson(rootDir);
    }

    /**
     * Returns false and records the key on first sight; a repeat returns true.
     */
    boolean checkAndMarkShown(String appKey) {
        if (shownIdents.contains(appKey)) {
            return true;
        }else {
            shownIdents.add(appKey);
            return false;
        }
    }

    /**
     * Without an override, getShowData adds nothing beyond the cached entries.
     */
    protected List<ADMediaBean> getFallbackAds() {
        return null;
    }

    /**
     * A default entry is kept only when its asset image exists, it is not installed or the host
     * package, its ident is not on the default list, and its app key is new in shownIdents. Any
     * kept entry therefore needs getShowData to have run first.
     */
    protected List<ADMediaBean> getDefaultAds() {
        if (defaultBeans != null && defaultBeans.size() > 0) {
            checkDefaultCovered();// 默认数据都被屏蔽时清空默认黑名单
            List<ADMediaBean> defaultList = new ArrayList<ADMediaBean>();
            for (int i = 0; i < defaultBeans.size(); i++) {
                DefaultDataBean defaultDataBean = defaultBeans.get(i);
                String specialKey = getDefaultImage(defaultDataBean);

                // For example, "x.png" becomes "res/img/xx/g/recommend/x.png"; a key that already
                // has the prefix is left as it is.
                if (!specialKey.startsWith("res/img/xx/g/recommend/")) {
                    specialKey = "res/img/xx/g/recommend/" + specialKey;
                }

                if (AssetsUtil.checkFileExist(App.get(), specialKey)) {
                    // 本地需要有图
                    if (!isInstalledOrSelf(defaultDataBean.getAppKey())) {
                        // 未安装
                        if (!isDefaultIdentListed(defaultDataBean)) {
                            if (!checkAndMarkShown(defaultDataBean.getAppKey())) {
                                // Writes the prefixed key back into the defaultBeans entry, so the
                                // startsWith check above avoids adding the prefix twice on later
                                // calls.
                                setDefaultImage(defaultDataBean, specialKey);
                                defaultList.add(toDefaultMediaBean(defaultDataBean));
                            }
                        }
                    }
                }
            }
            if (defaultList.size() > 0) {
                return defaultList;
            }
        }
        LogPao.addAdLog(logTag + "getDefault = null");
        return null;
    }

    /**
     * 将默认数据转换成 ADMediaBean，图片为 assets 下的图片
     */
    protected ADMediaBean toDefaultMediaBean(DefaultDataBean dataBean) {
        ADMediaBean adBean = new ADMediaBean();
        adBean.setAdID(dataBean.getAppKey());
        // The type "default" and the copied update time mark these entries apart from downloaded
        // ones.
        adBean.setAdType("default");
        adBean.setAppKey(dataBean.getAppKey());
        adBean.setAppName(dataBean.getAppName());
        adBean.setAppLink(dataBean.getOpenUrl());
        adBean.setUpdateTime(dataBean.getUpdateTime());
        adBean.setIdent(dataBean.getIdent());
        adBean.setShowNum(dataBean.getShowNum());
        String path = getDefaultImagePath(dataBean);
        adBean.setLocalImagePath(path);
        return adBean;
    }

    /**
     * Parses the default-ident preference again on each call and matches by ident.
     */
    private boolean isDefaultIdentListed(DefaultDataBean gadb) {
        String ident = gadb.getIdent();
        List<String> idents = getDefaultIdents(); // 获取默认黑名单
        if (idents != null && idents.size() > 0) {
            for (String s : idents) {
                if (TextUtils.equals(ident, s)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected ADMediaBean toMediaBean(GoogleAdDetailBean gadb) {
        ADMediaBean adBean = new ADMediaBean();
        adBean.setAdType(gadb.getAdType());
        adBean.setAppKey(gadb.getAppKey());
        adBean.setAdID(gadb.getId());
        // Downloaded entries are always given media type "2".
        adBean.setMediaType("2");
        adBean.setUpdateTime(gadb.getUpdateTime());
        adBean.setIdent(gadb.getIdent());
        adBean.setShowNum(gadb.getShowNum());
        adBean.setLocalImagePath(gadb.getLocalImagePath());
        return adBean;
    }

    protected void setDefaultImage(DefaultDataBean defaultDataBean, String specialKey) {
        defaultDataBean.setImage(specialKey);
    }

    protected String getDefaultImage(DefaultDataBean defaultDataBean) {
        return defaultDataBean.getImage();
    }

    protected void startDownload(GoogleAdDetailBean gadb, String url, String fileName, String filePath, final DownloadCallback callback) {
        LogUtil.e("Kestrel", "handlerDownload：url>>>>>>>>" + url);
        LogUtil.e("Kestrel", "handlerDownload：fileName>>>>>" + fileName);
        LogUtil.e("Kestrel", "handlerDownload：filePath>>>>>>>>" + filePath);
        // Reports a download-count statistic for this ad type before starting.
        BusinessAdUtil.sendUmeng4DownloadImageCount(adType);
        // Callbacks fire only when both the callback and the ad are present.
        if (callback != null && gadb != null) {
            callback.onDownloadStart(gadb);
        }
        // The start, pause and progress events are ignored; only failure and completion reach the
        // callback.
        DownloadManagerPao.startSimpleDownload(url, DownloadManagerPao
                .getFilePath(url, null, fileName, filePath),
            false, new DownloadListener() {
                @Override
                public void onStart(BaseDownloadInfo downloadInfo) {

                }

                @Override
                public void onPause(BaseDownloadInfo downloadInfo) {

                }

                @Override
                public void onDownloading(BaseDownloadInfo downloadInfo) {

                }

                @Override
                public void onFailed(BaseDownloadInfo downloadInfo, int errCode, String errMsg) {
                    if (callback != null && gadb != null) {
                        callback.onDownloadFailed(gadb, downloadInfo);
                    }
                    // The failure statistic carries the error as "<errCode>_<errMsg>".
                    BusinessAdUtil.sendUmeng4DownloadImageFauilt(adType, errCode + "_" + errMsg);
                }

                @Override
                public void onCompleted(BaseDownloadInfo downloadInfo) {
                    BusinessAdUtil.sendUmeng4DownloadImageSuccess(adType);
                    // An exception thrown by the callback's success handler is printed and does
                    // not reach the download listener.
                    try {
                        if (callback != null && gadb != null) {
                            callback.onDownloadSuccess(gadb, downloadInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Advances the sequence before reading the URL, so the image fetched is the next one. It
     * returns early when there is no URL or the file already exists, and it downloads without an
     * ad or a callback.
     */
    protected void preloadImage(String appKey) {
        final String seqPath = GoogleAdPao.getSeqPath(appKey);
        GoogleAdSeqManager.getInstance().incrementSeq(appKey, GoogleAdSeqManager.TYPE_NORMAL);
        String imageUrl = GoogleAdSeqManager.getInstance().getImageUrl(appKey, GoogleAdSeqManager.TYPE_NORMAL);
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        String fileName = StringUtil.getFileName(imageUrl);
        String fullName = seqPath + File.separator + fileName;
        LogUtil.e("Kestrel", "preload：fileName>>>>" + fileName);
        LogUtil.e("Kestrel", "preload:fullName>>>>" + fullName);
        LogUtil.e("Kestrel", "preload:url>>>>" + imageUrl);
        boolean exist = BBFileUtil.checkFile(fullName);
        if (exist) {
            LogUtil.e("Kestrel", "preload:文件已经存在>>>>" + fullName);
            return;
        }

        String url = UrlUtil.getUrl4ResourceUrl() + imageUrl;
        startDownload(null, url, "", seqPath, null);
    }

}
