/*
 * Stand-in for the host's ad-manager plug-in bridge: the ad switches and the default (bundled)
 * self-ad data, read from HostSettings ("ad.welcome.open", "ad.mediawall.open", "ad.default.<type>").
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.HostSettings;

public final class AdManagerPao {
    public static boolean isMediaWelcomReOpen() {
        return HostSettings.getBoolean("ad.welcome.open");
    }

    public static boolean isMediaWallAdOpen() {
        return HostSettings.getBoolean("ad.mediawall.open");
    }

    /** The JSON list of default ads for an ad type, "" when there is none. */
    public static String getDefaultSelfAdData(String type) {
        return HostSettings.get("ad.default." + type, "");
    }
}
