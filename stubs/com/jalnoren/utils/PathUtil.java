/*
 * Stand-in for the host's PathUtil: the app's own files folder.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public final class PathUtil {
    public static String getSelfPath() {
        return App.get().getFilesDir().getAbsolutePath();
    }
}
