/*
 * Stand-in for the host's banner callback interface: what a banner tells the host about its load.
 */
package com.jalnoren.interfaces;

public interface IBannerCallback {
    void onRequest(String key);

    void onCreate(String key);

    void onExposure(String key);

    void onError(String key, String errorMsg);
}
