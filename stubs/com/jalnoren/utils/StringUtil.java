/*
 * Stand-in for the host's StringUtil: the file name of a URL or path (after the last "/", without
 * a query).
 */
package com.jalnoren.utils;

public final class StringUtil {
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
