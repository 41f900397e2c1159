/*
 * Stand-in for the host's UrlUtil: URLs from HostSettings "url.base" plus the paths "url.json"
 * (the interstitial list) and "url.resource" (ad images; a relative image path is appended).
 */
package com.jalnoren.utils;

import com.jalnoren.app.HostSettings;

public final class UrlUtil {
    public static String getUrl4Json() {
        return HostSettings.get("url.base", "") + HostSettings.get("url.json", "");
    }

    public static String getUrl4ResourceUrl() {
        return HostSettings.get("url.base", "") + HostSettings.get("url.resource", "");
    }
}
