/*
 * Renders the native ad held by AdmobManager. onCreate finishes at once when there is no ad.
 * Otherwise it fills the headline, the body and the first image, binds them to the
 * UnifiedNativeAdView, registers a close listener with the manager and reports the show. onDestroy
 * removes that listener, so it is registered only while the screen exists.
 */
package com.jalnoren.plugin.admob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.admob.R;
import com.jalnoren.plugin.admob.manager.AdmobManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows the native ad AdmobManager holds. The close button reports the close; when the ad itself
 * closes (the user is back from its page), AdmobManager has already reported it and the screen
 * only finishes.
 */
public class UnifiedNativeAdActivity extends Activity {
    /**
     * The listener is held in a field so the same instance can be removed in onDestroy.
     */
    private final AdListener adClosedListener = new AdListener() {
        @Override
        public void onAdClosed() {
            finish();
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UnifiedNativeAdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobManager manager = AdmobManager.getInstance();
        UnifiedNativeAd nativeAd = manager.getNativeAd();
        if (nativeAd == null) {
            finish();
            return;
        }
        setContentView(R.layout.plugin_admob_activity_unified_native_ad);
        UnifiedNativeAdView adView = findViewById(R.id.native_ad_view);
        TextView headline = findViewById(R.id.tv_headline);
        TextView body = findViewById(R.id.tv_body);
        ImageView image = findViewById(R.id.iv_image);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        // Only the first image is used. With no images, the view keeps whatever the layout gave
        // it.
        if (!nativeAd.getImages().isEmpty()) {
            image.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setImageView(image);
        // setNativeAd comes after the asset views are set, so the ad view knows which view shows
        // each asset.
        adView.setNativeAd(nativeAd);
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            manager.notifyClose();
            finish();
        });
        manager.addListener(adClosedListener);
        // The show is reported only after the views are bound and the listener is added. When
        // there is no ad, the screen finishes earlier and reports nothing.
        manager.notifyShow();
    }

    @Override
    protected void onDestroy() {
        AdmobManager.getInstance().removeListener(adClosedListener);
        super.onDestroy();
    }
}
