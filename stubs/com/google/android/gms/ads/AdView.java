/*
 * Stand-in for Google Mobile Ads' AdView: a banner view; once loaded it shows the served headline
 * as a clickable text, and reports loaded and impression to its AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws IllegalStateException when the ad size or unit ID is missing at loadAd. This
     * stub ignores the size and reports a blank unit through onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        StandInAds.serve(adUnitId, code -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(code);
            }
        }, () -> {
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText(StandInAds.setting("admob.headline"));
            text.setOnClickListener(v -> StandInAds.click(this, adListener));
            addView(text);
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
