/*
 * Holds fixed build constants of the push plugin, such as its package name and its version code
 * and name.
 */
package com.jalnoren.plugin.fcmpush;

/**
 * FCM push plugin build info.
 */
public final class FcmPushBuildInfo {
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.fcmpush";
    /**
     * Deprecated alias with the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.jalnoren.plugin.fcmpush";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 9480000;
    public static final String VERSION_NAME = "9.48.00.00";
}
