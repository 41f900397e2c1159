/*
 * Stand-in for the host's native-ad listener: the view an ad may render into, and the load and
 * click outcome.
 */
package com.jalnoren.ad;

import android.view.View;

import java.util.List;

public interface NativeAdListener {
    View getAdView();

    void onAdLoad(List<NativeAdResponse> responseList);

    void onAdLoadFail(String errorMsg);

    void onAdClick();
}
