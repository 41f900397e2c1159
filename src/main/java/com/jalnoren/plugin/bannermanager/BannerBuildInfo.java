/*
 * Holds fixed build constants of the banner manager plugin, with a release build type and debug
 * off.
 */
package com.jalnoren.plugin.bannermanager;

/**
 * Banner manager plugin build info.
 */
public final class BannerBuildInfo {
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.bannermanager";
    /**
     * Deprecated alias with the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.jalnoren.plugin.bannermanager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 9480000;
    public static final String VERSION_NAME = "9.48.00.00";
}
