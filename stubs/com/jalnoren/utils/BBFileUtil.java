/*
 * Stand-in for the host's BBFileUtil: file checks and removal with java.io.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;

public final class BBFileUtil {
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** Whether a file or folder exists at a path relative to the app's files folder. */
    public static boolean checkFileInFilesDir(String relativePath) {
        return new File(App.get().getFilesDir(), relativePath).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void removeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            delete(new File(path));
        }
    }

    public static void removeDirectory(String path) {
        removeFile(path);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
