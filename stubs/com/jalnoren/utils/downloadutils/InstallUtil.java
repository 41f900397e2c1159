/*
 * Stand-in for the host's InstallUtil: the package names installed, from the PackageManager.
 */
package com.jalnoren.utils.downloadutils;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

public final class InstallUtil {
    private static final InstallUtil INSTANCE = new InstallUtil();

    public static InstallUtil get() {
        return INSTANCE;
    }

    public List<String> getInstalledApps() {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
