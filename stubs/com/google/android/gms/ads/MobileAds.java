/*
 * Stand-in for Google Mobile Ads' MobileAds: keeps the global request configuration.
 */
package com.google.android.gms.ads;

public final class MobileAds {
    private static RequestConfiguration configuration = RequestConfiguration.unspecified();

    private MobileAds() {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
