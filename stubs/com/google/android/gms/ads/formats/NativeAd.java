/*
 * Stand-in for Google Mobile Ads' NativeAd: only its Image (an asset's URL and downloaded drawable).
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }
}
