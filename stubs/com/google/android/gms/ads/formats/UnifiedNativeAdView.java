/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView: the root of a native ad's layout; the asset
 * views registered with it report a click of the ad it shows.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private final View[] assets = new View[3];
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assets[0] = view;
    }

    public void setBodyView(View view) {
        assets[1] = view;
    }

    public void setImageView(View view) {
        assets[2] = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        for (View view : assets) {
            if (view != null) {
                view.setOnClickListener(v -> nativeAd.click(v));
            }
        }
    }
}
