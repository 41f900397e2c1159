/*
 * Holds fixed build constants of the interstitial plugin: package name, build type, flavor, debug
 * flag and version.
 */
package com.jalnoren.plugin.babybusinterstitial;

/**
 * Interstitial plugin build info.
 */
public final class InterstitialBuildInfo {
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.babybusinterstitial";
    /**
     * Deprecated alias with the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.jalnoren.plugin.babybusinterstitial";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 9480000;
    public static final String VERSION_NAME = "9.48.00.00";
}
