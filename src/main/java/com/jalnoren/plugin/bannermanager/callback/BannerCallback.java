package com.jalnoren.plugin.bannermanager.callback;

/**
 * Banner ad callbacks.
 */
public interface BannerCallback {
    /**
     * Every event names the network and key of the banner. Errors and events carry one extra
     * string.
     */
    void onBannerLoaded(String network, String key);
    void onBannerShown(String network, String key);
    void onBannerClicked(String network, String key);
    void onBannerClosed(String network, String key);
    void onBannerError(String network, String key, String error);
    void onBannerEvent(String network, String key, String event);
}
