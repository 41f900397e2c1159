/*
 * Stand-in for the host's Umeng analytics: each event goes to android.util.Log (tag "UmengAnalytics").
 */
package com.jalnoren.umeng;

import android.util.Log;

public final class UmengAnalytics {
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId) {
        Log.i("UmengAnalytics", eventId);
    }

    public void sendEvent(String eventId, String value) {
        Log.i("UmengAnalytics", eventId + " " + value);
    }
}
