/*
 * Stand-in for the host's ApkUtil: installed packages from the PackageManager; whether this is the
 * international build from HostSettings ("international").
 */
package com.jalnoren.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;

public final class ApkUtil {
    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInternationalApp() {
        return HostSettings.getBoolean("international");
    }
}
