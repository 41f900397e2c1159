/*
 * Keeps one loaded native ad for a single ad unit in one shared instance. load records the key,
 * unit and callback, then starts a native ad request. The loaded ad is kept only if its unit is
 * still the latest one, and any ad it replaces is destroyed. Ad events go first to the shared
 * callback and then to each added listener, and a close destroys and clears the ad. Other code
 * checks isReady, reads getNativeAd, opens the ad activity and reports shows and closes through
 * notifyShow and notifyClose.
 */
package com.jalnoren.plugin.admob.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.admob.activity.UnifiedNativeAdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobManager {
    private final static String PLATFORM_NAME = "Admob";
    /**
     * The one held ad. It is set by a load of the current unit and is destroyed and set to null
     * when the ad closes.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Extra listeners that get click, close, load failure and open events after the callback has
     * had them; a listener added twice is called twice.
     */
    private List<AdListener> listeners = new ArrayList<>();
    /**
     * Unit of the latest load call. It names the unit in callbacks, and isSameUnit uses it to
     * reject ads from earlier requests.
     */
    private String adUnitId;
    private String adKey;
    private static AdmobManager instance;

    private AdmobManager() {
    }

    /**
     * Created on the first call; the lock and the second null check keep two threads from each
     * building an instance.
     */
    public static AdmobManager getInstance() {
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (instance == null) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }


    public void openNativeAdActivity() {
        UnifiedNativeAdActivity.start(App.get().getCurAct());
    }

    /**
     * Only reports the close for the latest unit; unlike the loader's close event, it leaves the
     * held ad in place.
     */
    public void notifyClose() {
        if (callback != null) {
            callback.sendCloseCb(PLATFORM_NAME, adUnitId);
        }
    }

    public void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    public void notifyShow() {
        if (callback != null) {
            callback.sendShowCb(PLATFORM_NAME, adUnitId);
        }
    }

    /**
     * 加载原生广告
     *
     * @param initCallback
     */
    public void load(Context context, String adKey, String adUnitId,
                     IInterstitialCallback initCallback) {
        // These are set before the request starts, so an ad from an earlier call that arrives
        // later fails isSameUnit and is destroyed.
        this.adKey = adKey;
        this.adUnitId = adUnitId;
        this.callback = initCallback;
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // An ad for a unit that a later load replaced is dropped, not held for that
                    // unit. A newer ad replaces the held one, and the old one is destroyed first.
                    if (!isSameUnit(adUnitId)) {
                        unifiedNativeAd.destroy();
                        return;
                    }
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    if (callback != null) {
                        callback.loadSuccess(PLATFORM_NAME, AdmobManager.this.adUnitId);
                    }
                }
            });


            // 设置视频选项
            VideoOptions videoOptions = new VideoOptions.Builder().build();
            // 设置原生广告选项
            builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .setVideoOptions(videoOptions)
                    .build());


            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.sendClickCb(PLATFORM_NAME, AdmobManager.this.adUnitId);
                    }
                    for (AdListener listener : listeners) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Destroying and clearing the ad here makes isReady false until the next
                    // successful load.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = null;
                    if (callback != null) {
                        callback.sendCloseCb(PLATFORM_NAME, AdmobManager.this.adUnitId);
                    }
                    for (AdListener listener : listeners) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The failure names the unit of this request, which a later load may have
                    // replaced.
                    if (callback != null) {
                        callback.loadFailure(PLATFORM_NAME, adUnitId);
                    }
                    for (AdListener listener : listeners) {
                        listener.onAdFailedToLoad(errorCode);
                    }
                }


                @Override
                public void onAdOpened() {
                    for (AdListener listener : listeners) {
                        listener.onAdOpened();
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // Any exception while building or starting the request is reported as a load failure
            // for the latest unit.
            e.printStackTrace();
            if (callback != null) {
                callback.loadFailure(PLATFORM_NAME, AdmobManager.this.adUnitId);
            }
        }
    }

    /**
     * TextUtils.equals also counts two nulls as equal, so before any load isSameUnit(null) is
     * true.
     */
    public boolean isSameUnit(String adUnitId) {
        return TextUtils.equals(adUnitId, this.adUnitId);
    }


    /**
     * Example: after load for unit A, isReady(A) stays false until A's ad arrives, and isReady(B)
     * is always false.
     */
    public boolean isReady(String adUnitId) {
        return isSameUnit(adUnitId) && null != nativeAd;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void addListener(AdListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Shared by all requests. A later load or setCallback replaces it, so events from an earlier
     * request reach the newer callback.
     */
    private IInterstitialCallback callback;

    public IInterstitialCallback getCallback() {
        return callback;
    }

    public void setCallback(IInterstitialCallback callback) {
        this.callback = callback;
    }
}
