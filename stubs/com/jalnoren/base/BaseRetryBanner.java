/*
 * Stand-in for the host's BaseRetryBanner: a banner view that loads through loadAd(); while it
 * repeats, a failed load is tried again RETRY_MS later, until clearLoader() stops that or the view
 * leaves the window.
 */
package com.jalnoren.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseRetryBanner extends FrameLayout {
    public static final long RETRY_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = this::loadAd;
    private boolean repeat;
    private boolean cleared;
    /** True while the banner is in a window. */
    protected boolean adIsShow;

    public BaseRetryBanner(Context context) {
        super(context);
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /** Starts loading: at once, or posted to the main thread. */
    public void startLogic(boolean now) {
        cleared = false;
        if (now) {
            loadAd();
        } else {
            handler.post(retry);
        }
    }

    public void loadAd() {
        handler.removeCallbacks(retry);
    }

    public void loadAdSuccess() {
        handler.removeCallbacks(retry);
    }

    public void loadAdFail(String errorMsg) {
        if (repeat && !cleared) {
            handler.postDelayed(retry, RETRY_MS);
        }
    }

    public void clearLoader() {
        cleared = true;
        handler.removeCallbacks(retry);
    }

    /** Called once an ad is bound; the retry logic needs nothing more from it. */
    public void setAdIsLoaded() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adIsShow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        adIsShow = false;
        handler.removeCallbacks(retry);
        super.onDetachedFromWindow();
    }
}
