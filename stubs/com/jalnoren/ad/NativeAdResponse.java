/*
 * Stand-in for the host's native-ad response: one loaded native ad's texts and image URLs, and what
 * to do on exposure, click and release (each ad network's subclass says).
 */
package com.jalnoren.ad;

import android.view.View;
import android.view.ViewGroup;

public abstract class NativeAdResponse {
    protected String title;
    protected String desc;
    protected String iconUrl;
    protected String imageUrl;
    protected String adType;
    protected String appId;
    protected String unitId;
    protected boolean renderByAd;
    protected ViewGroup adView;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    public String getUnitId() {
        return unitId;
    }

    /** True when the ad network supplies its own view (getAdView). */
    public boolean isRenderByAd() {
        return renderByAd;
    }

    public ViewGroup getAdView() {
        return adView;
    }

    public abstract void onExplore(View container);

    public abstract void onHandleClick(View container);

    public abstract void destroy();
}
