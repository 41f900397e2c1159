/*
 * Stand-in for the host's AssetsUtil: whether the app's assets hold a file.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetsUtil {
    public static boolean checkFileExist(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
