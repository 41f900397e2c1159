/*
 * Stand-in for the host's bridge to the googlead plug-in: each member routes to the googlead
 * member that does the work. Ad type "3" (the interstitial) is GoogleAdSeqManager.TYPE_INSERT,
 * every other type TYPE_NORMAL.
 */
package com.jalnoren.plugins.pao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdSeqManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdSystem;

public final class GoogleAdPao {
    private static int seqType(String type) {
        return TextUtils.equals("3", type) ? GoogleAdSeqManager.TYPE_INSERT : GoogleAdSeqManager.TYPE_NORMAL;
    }

    public static String getSeqPath(String appKey) {
        return GoogleAdSeqManager.getInstance().getSeqPath(appKey);
    }

    public static String getImage(String appKey, String type) {
        return GoogleAdSeqManager.getInstance().getImageUrl(appKey, seqType(type));
    }

    /** The id of the sequence image saved at path ("default" when none matches). */
    public static String getImageId(String appKey, String path, String type) {
        return GoogleAdSeqManager.getInstance().getImageId(appKey, path, seqType(type));
    }

    public static void updateSeq(String appKey, String type) {
        GoogleAdSeqManager.getInstance().incrementSeq(appKey, seqType(type));
    }

    public static void preLoad(String type, String appKey) {
        GoogleAdSystem.getInstance().releaseAd(type, appKey);
    }

    /** The interstitial's server data (JSON of media/recommend lists) feeds its image sequences. */
    public static void onHandlerGoogleData(String json) {
        GoogleDataBean data = new Gson().fromJson(json, GoogleDataBean.class);
        if (data != null) {
            GoogleAdSeqManager.getInstance().update(data, GoogleAdSeqManager.TYPE_INSERT);
        }
    }
}
