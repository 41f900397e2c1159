/*
 * Stand-in for Google Mobile Ads' AdLoader: loads one native ad from the served settings (its
 * image downloaded) and hands it to the unified-native listener, or reports the failure to the
 * AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.function.IntConsumer;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** The image asset is downloaded before the ad is handed over, as the SDK does by default. */
    public void loadAd(AdRequest request) {
        AdListener listener = builder.adListener;
        IntConsumer failed = code -> {
            if (listener != null) {
                listener.onAdFailedToLoad(code);
            }
        };
        StandInAds.serve(builder.unitId, failed, () -> {
            String image = StandInAds.setting("admob.image");
            if (image.isEmpty()) {
                loaded(new UnifiedNativeAd(listener, null, null));
            } else {
                Uri uri = Uri.parse(StandInAds.setting("url.base") + image);
                StandInAds.fetch(uri.toString(), drawable -> loaded(new UnifiedNativeAd(listener, uri, drawable)), failed);
            }
        });
    }

    private void loaded(UnifiedNativeAd ad) {
        if (builder.nativeListener != null) {
            builder.nativeListener.onUnifiedNativeAdLoaded(ad);
        }
    }

    public static final class Builder {
        private final String unitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            unitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
