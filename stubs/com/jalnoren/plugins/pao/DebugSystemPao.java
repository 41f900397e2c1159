/*
 * Stand-in for the host's debug-system plug-in bridge: SDK logs go to android.util.Log (tag "DebugSystemPao").
 */
package com.jalnoren.plugins.pao;

import android.util.Log;

public final class DebugSystemPao {
    public static void sendSDKLog(String sdk, String version, String result) {
        Log.i("DebugSystemPao", sdk + " " + version + " " + result);
    }
}
