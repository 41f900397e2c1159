package com.jalnoren.plugin.fcmpush.helper;

import com.jalnoren.plugins.pao.LogPao;

/**
 * Steps taken before a push-supplied url is handed to the game.
 */
public final class FcmPushHelper {
    private FcmPushHelper() {
    }

    /**
     * Called once the game is open, right before the url reaches PlatformSystem.openProtocol.
     */
    public static void prepareOpenProtocol() {
        LogPao.addAdLog("FCM prepareOpenProtocol");
    }
}
