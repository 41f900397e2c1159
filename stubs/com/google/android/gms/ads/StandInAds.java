/*
 * Part of the Google Mobile Ads stand-in (no such class in the SDK): the ad server, the image
 * download and the click handling that AdView, AdLoader and UnifiedNativeAdView share. Ads come from HostSettings
 * ("admob.headline", "admob.body", "admob.image" relative to "url.base"); every answer is posted
 * to the main thread.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.HostSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public final class StandInAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static String setting(String key) {
        return HostSettings.get(key, "");
    }

    /** A blank unit fails with ERROR_CODE_INVALID_REQUEST, no headline with ERROR_CODE_NO_FILL. */
    static void serve(String unitId, IntConsumer failed, Runnable loaded) {
        MAIN.post(() -> {
            if (unitId == null || TextUtils.isEmpty(unitId.trim())) {
                failed.accept(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else if (setting("admob.headline").isEmpty()) {
                failed.accept(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded.run();
            }
        });
    }

    /** Downloads an image asset on a worker thread; a failure is ERROR_CODE_NETWORK_ERROR. */
    static void fetch(String url, Consumer<Drawable> done, IntConsumer failed) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // reported below
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result == null) {
                    failed.accept(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else {
                    done.accept(new BitmapDrawable(null, result));
                }
            });
        }).start();
    }

    /**
     * A click reports clicked and opened; the ad's page takes the user out of the app, and the
     * next resume of an activity (the user's return) reports closed.
     */
    public static void click(View view, AdListener listener) {
        if (listener == null) {
            return;
        }
        listener.onAdClicked();
        listener.onAdOpened();
        Application app = (Application) view.getContext().getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                app.unregisterActivityLifecycleCallbacks(this);
                listener.onAdClosed();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
