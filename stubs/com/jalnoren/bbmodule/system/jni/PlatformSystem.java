/*
 * Stand-in for the game engine's bridge (found by reflection): it logs each protocol it is asked
 * to open (tag "PlatformSystem").
 */
package com.jalnoren.bbmodule.system.jni;

import android.util.Log;

public final class PlatformSystem {
    public static void openProtocol(String url, String type) {
        Log.i("PlatformSystem", "openProtocol " + url + " " + type);
    }
}
