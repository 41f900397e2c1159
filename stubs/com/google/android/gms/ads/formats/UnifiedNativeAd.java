/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: a loaded native ad whose headline and body come
 * from HostSettings ("admob.headline", "admob.body") and whose image AdLoader downloaded
 * ("admob.image" relative to "url.base"); clicks on a UnifiedNativeAdView showing it reach the
 * loader's AdListener.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandInAds;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd extends NativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline = StandInAds.setting("admob.headline");
    private final String body = StandInAds.setting("admob.body");
    private final List<NativeAd.Image> images = new ArrayList<>();
    private AdListener listener;

    public UnifiedNativeAd(AdListener listener, Uri imageUri, Drawable image) {
        this.listener = listener;
        if (imageUri != null) {
            images.add(new NativeAd.Image() {
                @Override
                public Uri getUri() {
                    return imageUri;
                }

                @Override
                public Drawable getDrawable() {
                    return image;
                }
            });
        }
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public boolean isDestroyed() {
        return listener == null;
    }

    void click(View view) {
        StandInAds.click(view, listener);
    }
}
