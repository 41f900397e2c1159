/*
 * Stand-in for the host's log plug-in bridge: writes to android.util.Log (tag "LogPao").
 */
package com.jalnoren.plugins.pao;

import android.util.Log;

public final class LogPao {
    public static void addAdLog(String msg) {
        Log.i("LogPao", String.valueOf(msg));
    }
}
