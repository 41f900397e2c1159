/*
 * Stand-in for the host's BusinessAdUtil: ad time windows (start/end times in Unix seconds; an
 * empty bound is open) and the image-download counts, sent to UmengAnalytics.
 */
package com.jalnoren.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.umeng.UmengAnalytics;

public final class BusinessAdUtil {
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean inTime(String startTime, String endTime) {
        long now = now();
        return (TextUtils.isEmpty(startTime) || IntegerUtil.str2Long(startTime) <= now)
                && (TextUtils.isEmpty(endTime) || now <= IntegerUtil.str2Long(endTime));
    }

    public static boolean notStarted(String startTime) {
        return !TextUtils.isEmpty(startTime) && IntegerUtil.str2Long(startTime) > now();
    }

    public static void sendUmeng4DownloadImageCount(String adType) {
        UmengAnalytics.get().sendEvent("download_image_" + adType);
    }

    public static void sendUmeng4DownloadImageSuccess(String adType) {
        UmengAnalytics.get().sendEvent("download_image_success_" + adType);
    }

    public static void sendUmeng4DownloadImageFauilt(String adType, String msg) {
        UmengAnalytics.get().sendEvent("download_image_fail_" + adType, msg);
    }

    /**
     * Shows the ad tip of a native ad. The host picks the tip's art by place and logo type; this
     * stand-in has one placeholder, so it only shows the view.
     */
    public static void showAdTip(String place, String logoType, ImageView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The advertiser's display name for its type ("8" is AdMob); an unknown type is kept as is. */
    public static String getCnStrWithAdvertiser(String adType) {
        return "8".equals(adType) ? "Admob" : adType;
    }
}
