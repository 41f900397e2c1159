/*
 * Tracks, for each ad type (normal or insert) and app key, which image of an ad to show next. Seq
 * indexes are stored as JSON in AdSeqStore, and each method that uses them re-reads and rewrites
 * the whole map. Image info is read from keyChain files into memory maps on a background thread at
 * construction, and it is written back asynchronously after each merge. Until that read finishes
 * the maps are null, so update queues incoming data and restoreFromKeyChain merges it once the
 * maps are set. getImageUrl walks a key's image list by its seq and wraps to the first image.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleAdImageBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.googlead.bean.AdSeqBean;
import com.jalnoren.plugin.googlead.bean.AdSeqImageBean;
import com.jalnoren.plugin.googlead.storage.AdSeqStore;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理广告的 seq 序列（类型 + key → SeqBean）和每一个广告的图片信息（类型 + key → ImageBean）。
 * 前者存储在 SP 中，后者存储在 keyChain 文件中，读取后缓存在内存中。
 */
@SuppressWarnings("all")
public class GoogleAdSeqManager {

    /**
     * Marker annotation for ad type parameters. It does not restrict values: loadSeqMap and
     * getImageMap throw on an unknown type, while saveSeq and saveKeyChain treat any value other
     * than TYPE_INSERT as normal.
     */
    public @interface AdType {

    }

    private static final String CLASS_NAME = "com.jalnoren.plugin.googlead.b.a";
    /**
     * SP keys built from CLASS_NAME; the constructor deletes any entries stored under them.
     */
    private static final String INSERT_CHAIN_KEY = CLASS_NAME + ">>>>1";
    private static final String NORMAL_CHAIN_KEY = CLASS_NAME + ">>>>0";

    /**
     * 普通广告
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 插屏广告
     */
    public static final int TYPE_INSERT = 1;

    public static final String INSERT_SEQ_KEY = "KEY_SP_INSERT_SEQ";
    public static final String NORMAL_SEQ_KEY = "KEY_SP_NORMAL_SEQ";

    private volatile static GoogleAdSeqManager instance;

    /**
     * In-memory image info for each key; null until restoreFromKeyChain sets it from the keyChain
     * file.
     */
    private ArrayMap<String, AdSeqImageBean> insertImages;
    private ArrayMap<String, AdSeqImageBean> normalImages;
    /**
     * 还没有填充初始化的数据列表
     */
    private List<GoogleDataBean> pendingNormal = new ArrayList<>();
    /**
     * Data that update queues while the insert image map is null; restoreFromKeyChain merges it in
     * arrival order.
     */
    private List<GoogleDataBean> pendingInsert = new ArrayList<>();

    /**
     * Clears the two chain keys, then starts the keyChain read on another thread, so the instance
     * is returned before its image maps exist.
     */
    private GoogleAdSeqManager() {
        if (SpUtil.isContain(INSERT_CHAIN_KEY)) {
            SpUtil.remove(INSERT_CHAIN_KEY);
        }
        if (SpUtil.isContain(NORMAL_CHAIN_KEY)) {
            SpUtil.remove(NORMAL_CHAIN_KEY);
        }
        initAsync();
    }

    private ArrayMap<String, AdSeqBean> loadSeqMap(@AdType int type) {
        String seqJson;
        switch (type) {
            case TYPE_NORMAL:
                seqJson = AdSeqStore.getSeq(NORMAL_SEQ_KEY, "");
                break;
            case TYPE_INSERT:
                seqJson = AdSeqStore.getSeq(INSERT_SEQ_KEY, "");
                break;
            default:
                throw new IllegalArgumentException("未知的广告类型");
        }
        // An empty or missing entry gives an empty map, so callers can add to it and save it back.
        if (TextUtils.isEmpty(seqJson)) {
            return new ArrayMap<>(1);
        }
        Type mapType = new TypeToken<ArrayMap<String, AdSeqBean>>() {
        }.getType();
        // Parsed fresh on each call, so changes to the returned map take effect only when saveSeq
        // writes it.
        return new Gson().fromJson(seqJson, mapType);
    }

    public static GoogleAdSeqManager getInstance() {
        if (instance == null) {
            synchronized (GoogleAdSeqManager.class) {
                if (instance == null) {
                    instance = new GoogleAdSeqManager();
                }
            }
        }
        return instance;
    }


    /**
     * 合并广告数据，更新图片信息和序列
     */

    private void mergeData(GoogleDataBean data, @AdType int type) {
        // Works on a fresh copy of the seq map, which is saved whole at the end, and on the live
        // image map, whose changes other readers see at once.
        ArrayMap<String, AdSeqBean> adSeqMap = loadSeqMap(type);

        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);

        if (imageMap == null) {
            return;
        }

        // Media entries come first, so for a key found in both lists, the recommend entry replaces
        // the media one only if its update time is later.
        List<GoogleAdDetailBean> detailBeans = new ArrayList<>();
        if (data.getMedia() != null && data.getMedia().size() > 0)
            detailBeans.addAll(data.getMedia());

        if (data.getRecommend() != null && data.getRecommend().size() > 0) {
            detailBeans.addAll(data.getRecommend());
        }
        for (GoogleAdDetailBean adDetailBean : detailBeans) {
            String key = adDetailBean.getAppKey();
            // An entry with neither a single image nor an image list is skipped, and any stored
            // info for its key stays unchanged.
            if (TextUtils.isEmpty(adDetailBean.getImage()) && CollectionUtil.isEmpty(adDetailBean.getImageList())) {
                //无效的 key，什么都不做
                continue;
            }
            AdSeqImageBean newImageBean = new AdSeqImageBean();
            // 创建 ImageBean 并放入集合中
            newImageBean.setImage(adDetailBean.getImage());
            newImageBean.setUpdateTime(adDetailBean.getUpdateTime());
            newImageBean.setImageList(adDetailBean.getImageList());
            //比较更新时间，没有更新则保留原来的
            AdSeqImageBean previous = imageMap.put(key, newImageBean);
            if (previous != null) {
                try {
                    long previousTime = Long.parseLong(previous.getUpdateTime());
                    long newTime = Long.parseLong(newImageBean.getUpdateTime());
                    // Example: with stored time "100", a new time of "100" or "90" puts the old
                    // bean back and keeps its seq. A new time of "200" keeps the new bean and
                    // resets the seq to 0, so the new images start from the first.
                    if (newTime <= previousTime) {
                        imageMap.put(key, previous);
                        continue;
                    }
                    //更新之后图片重置位置
                    AdSeqBean adSeqBean = new AdSeqBean();
                    adSeqBean.setSeq(0);
                    adSeqMap.put(key, adSeqBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            } else {
                //添加 key
                AdSeqBean adSeqBean = new AdSeqBean();
                adSeqBean.setSeq(0);
                adSeqMap.put(key, adSeqBean);
            }
        }

        // 将 SeqBean 写入 SP 中
        saveSeq(adSeqMap, type);

        // The seq map is written synchronously just above; the image map goes to its keyChain file
        // on a background thread.
        saveAsync(type);
    }


    private ArrayMap<String, AdSeqImageBean> getImageMap(@AdType int type) {
        switch (type) {
            case TYPE_NORMAL:
                return normalImages;
            case TYPE_INSERT:
                return insertImages;
            default:
                throw new IllegalArgumentException("未知广告类型");
        }
    }


    /**
     * 将图片信息写入 keyChain 文件
     *
     * @param type
     */
    private synchronized void saveKeyChain(@AdType int type) {
        // Synchronized on the instance, so saveAsync writes run one at a time and share the lock
        // with update. Each bean becomes a JSON string stored under its key in this type's file.
        try {
            HashMap<String, String> jsons = new HashMap<>(2);
            ArrayMap<String, AdSeqImageBean> adsImageBeanArrayMap = type == TYPE_INSERT ? insertImages : normalImages;
            for (String key : adsImageBeanArrayMap.keySet()) {
                jsons.put(key, new Gson().toJson(adsImageBeanArrayMap.get(key)));
            }
            String propertiesPath = getKeyChainPath(type);
            KeyChainUtil.get().writeKeyChainFile(propertiesPath, jsons);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs saveKeyChain on ThreadManager's thread so the caller does not wait for file I/O; type
     * is the captured argument.
     */
    private void saveAsync(@AdType int type) {
        ThreadManager.getInstance().run(() -> saveKeyChain(type));
    }


    /**
     * @param data
     */
    public synchronized void update(GoogleDataBean data, @AdType int type) {
        LogUtil.ad("初始化或者更新序列");

        if (getImageMap(type) == null) {
            //未初始化需要保存，等待初始化的时候再统一处理
            if (type == TYPE_INSERT) {
                pendingInsert.add(data);
            } else {
                pendingNormal.add(data);
            }

            return;
        }
        // Because this method is synchronized, a merge here never overlaps restoreFromKeyChain's
        // merge of queued data.
        mergeData(data, type);
    }


    /**
     * 初始化的时候需要执行的一个方法
     */
    private synchronized void restoreFromKeyChain() {
        // Each map is set only if still null, and only then is queued data merged. Merging first
        // would find null maps and drop the data. It holds update's lock, so update neither queues
        // data while the queues are merged nor merges beside them.
        try {
            // readKeyChain never returns null, so after these steps both maps are non-null even
            // when a file cannot be read.
            ArrayMap<String, AdSeqImageBean> insertImages = readKeyChain(TYPE_INSERT);
            if (this.insertImages == null) {
                this.insertImages = insertImages;
            }
            ArrayMap<String, AdSeqImageBean> normalImages = readKeyChain(TYPE_NORMAL);
            if (this.normalImages == null) {
                this.normalImages = normalImages;
            }
            //上面初始化完了之后才能统一处理，两者之间的顺序不能颠倒
            for (GoogleDataBean dataBean : pendingNormal) {
                mergeData(dataBean, TYPE_NORMAL);
            }
            for (GoogleDataBean dataBean : pendingInsert) {
                mergeData(dataBean, TYPE_INSERT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回 adKey 对应的图片缓存目录
     *
     * @param adKey
     * @return
     */
    public String getSeqPath(String adKey) {
        // Example: adKey "abc" gives <self path>/bb_zmt/seq/abc, the directory getImageId uses to
        // build each image's local file path.
        return PathUtil.getSelfPath() + "/bb_zmt/seq/" + adKey;
    }

    public String getKeyChainPath(@AdType int storageType) {
        // Example: TYPE_INSERT gives <self path>/bb_zmt/keyChain/1, so each type has its own file.
        return PathUtil.getSelfPath() + "/bb_zmt/keyChain/" + storageType;
    }

    /**
     * 更新索引项
     *
     * @param key
     * @param index
     * @param type
     */
    public void setSeq(String key, int index, @AdType int type) {
        // Only keys already in the seq map are changed, and the whole map is rewritten; an unknown
        // key is ignored and nothing is saved.
        ArrayMap<String, AdSeqBean> adSeqMap = loadSeqMap(type);
        if (adSeqMap.containsKey(key)) {
            AdSeqBean adSeqBean = adSeqMap.get(key);
            if (adSeqBean != null) {
                adSeqBean.setSeq(index);
                adSeqMap.put(key, adSeqBean);
            }
            saveSeq(adSeqMap, type);
        }
    }

    /**
     * 返回当前序号对应的图片网络地址
     *
     * @param key
     * @param type
     * @return
     */
    public String getImageUrl(String key, @AdType int type) {
        // Returns "" when the image map is not loaded yet or when the key has no seq or no image
        // info.
        ArrayMap<String, AdSeqBean> adSeqMap = loadSeqMap(type);

        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);
        if (imageMap == null) return "";

        if (adSeqMap.containsKey(key)) {
            AdSeqBean adSeqBean = adSeqMap.get(key);
            AdSeqImageBean adSeqImageBean = imageMap.get(key);
            if (adSeqBean != null && adSeqImageBean != null) {
                int index = adSeqBean.getSeq();
                List<GoogleAdImageBean> imageBeanList = adSeqImageBean.getImageList();
                if (imageBeanList == null || imageBeanList.isEmpty()) {
                    //没有图片列表时返回单张图片
                    setSeq(key, 0, type);
                    return adSeqImageBean.getImage();
                }
                // Wraps an index past the end back to 0 and saves it. With three images, seq 3
                // gives 3 - 1 < 3, so the first image is returned.
                if (imageBeanList.size() - 1 < index) {
                    index = 0;
                    setSeq(key, index, type);
                }
                return imageBeanList.get(index).getImage();
            }
        }
        return "";
    }


    /**
     * Finds which image a local file is by rebuilding each image's path as getSeqPath(key) plus
     * its file name and comparing it whole with path; any miss gives "default".
     */
    public String getImageId(String key, String path, @AdType int type) {
        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);
        if (imageMap == null) return "default";
        // 获取文件在本地的文件进行比对
        if (imageMap.containsKey(key)) {
            AdSeqImageBean imageBean = imageMap.get(key);
            if (imageBean != null) {
                List<GoogleAdImageBean> imageBeanList = imageBean.getImageList();
                if (imageBeanList == null || imageBeanList.isEmpty()) return "default";
                for (GoogleAdImageBean bean : imageBeanList) {
                    String tempPath = getSeqPath(key) + File.separator + StringUtil.getFileName(bean.getImage());
                    if (tempPath.equals(path)) {
                        return bean.getId();
                    }
                }
                return "default";
            }
        }
        return "default";
    }

    /**
     * 索引项加一
     *
     * @param key
     * @param type
     */
    public void incrementSeq(String key, @AdType int type) {
        // Adds one with no upper bound; getImageUrl wraps the index when it passes the end of the
        // list.
        ArrayMap<String, AdSeqBean> adSeqMap = loadSeqMap(type);
        if (adSeqMap.containsKey(key)) {
            AdSeqBean adSeqBean = adSeqMap.get(key);
            if (adSeqBean != null) {
                adSeqBean.setSeq(adSeqBean.getSeq() + 1);
                adSeqMap.put(key, adSeqBean);
            }
            saveSeq(adSeqMap, type);
        }
    }

    private void initAsync() {
        // Runs restoreFromKeyChain on ThreadManager's thread. It holds the instance lock, so an
        // update arriving meanwhile waits.
        ThreadManager.getInstance().run(this::restoreFromKeyChain);
    }


    private ArrayMap<String, AdSeqImageBean> readKeyChain(@AdType int type) {
        // Any read or parse error is printed, and the entries parsed so far are returned, so the
        // result is never null.
        ArrayMap<String, AdSeqImageBean> adsImageBeanArrayMap = new ArrayMap<>();
        try {
            final String propertiesPath = getKeyChainPath(type);
            HashMap<String, String> jsons = KeyChainUtil.get().readKeyChainFile(propertiesPath);
            for (String key : jsons.keySet()) {
                adsImageBeanArrayMap.put(key, new Gson().fromJson(jsons.get(key), AdSeqImageBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adsImageBeanArrayMap;
    }


    /**
     * 将 序列 写入 SP 中
     *
     * @param listSeqBean
     * @param type
     */
    private void saveSeq(ArrayMap<String, AdSeqBean> listSeqBean, @AdType int type) {
        // Removes the old entry before saving the new JSON, which replaces the type's whole seq
        // map.
        if (type == TYPE_INSERT) {
            AdSeqStore.removeSeq(INSERT_SEQ_KEY);
            AdSeqStore.saveSeq(INSERT_SEQ_KEY, new Gson().toJson(listSeqBean));
        } else {
            AdSeqStore.removeSeq(NORMAL_SEQ_KEY);
            AdSeqStore.saveSeq(NORMAL_SEQ_KEY, new Gson().toJson(listSeqBean));
        }
    }


}
