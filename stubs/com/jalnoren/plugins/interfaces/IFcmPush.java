/*
 * Stand-in for the host's FCM push plug-in interface.
 */
package com.jalnoren.plugins.interfaces;

import android.content.Intent;

public interface IFcmPush {
    void startSplashAct(Intent intent);
}
