/*
 * Stand-in for the host's Aiolos analytics: each event goes to android.util.Log (tag "AiolosAnalytics").
 */
package com.jalnoren.analytics;

import android.util.Log;

import java.util.Arrays;

public final class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void setTofKey(String key, String value) {
        Log.i("AiolosAnalytics", "tof " + key + "=" + value);
    }

    public void recordEvent(String eventId, String... values) {
        Log.i("AiolosAnalytics", eventId + " " + Arrays.toString(values));
    }
}
