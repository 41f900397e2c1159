package com.jalnoren.plugin.bannermanager.callback;

/**
 * Banner ad callbacks.
 */
public interface BannerCallback {
    /**
     * Every event names the network and key of the banner. An error carries its message, and an
     * explore (the banner shown) carries the banner's ad format.
     */
    void onBannerClicked(String network, String key);
    void onBannerLoaded(String network, String key);
    void onBannerRequest(String network, String key);
    void onBannerClosed(String network, String key);
    void onBannerError(String network, String key, String error);
    void onBannerExplore(String network, String key, String bannerType);
}
