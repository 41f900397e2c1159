/*
 * Stand-in for the host's LogUtil: every call writes to android.util.Log.
 */
package com.jalnoren.utils;

import android.util.Log;

public final class LogUtil {
    public static void e(String msg) {
        Log.e("LogUtil", String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ad(String msg) {
        Log.d("LogUtil.ad", String.valueOf(msg));
    }

    /** An ad log line at a level (the callers pass 2 for failures), written with the level. */
    public static void ad(String msg, int level) {
        Log.d("LogUtil.ad", level + " " + msg);
    }

    public static void baAdLog(String msg) {
        Log.d("LogUtil.banner", String.valueOf(msg));
    }

    public static void inter(String msg) {
        Log.d("LogUtil.inter", String.valueOf(msg));
    }

    public static void t(String msg) {
        Log.d("LogUtil.t", String.valueOf(msg));
    }
}
