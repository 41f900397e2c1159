/*
 * Stand-in for the host's MarketUtil: starts the app store's view intent for a recommended app
 * (market://details?id=<package>&referrer=utm_source=<UTM>).
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

public final class MarketUtil {
    public static void openRecommendApp(OpenAppBean bean) {
        Uri uri = Uri.parse("market://details").buildUpon()
                .appendQueryParameter("id", bean.appKey)
                .appendQueryParameter("referrer", "utm_source=" + bean.googleUTM)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Activity act = App.get().getCurAct();
        try {
            if (act != null) {
                act.startActivity(intent);
            } else {
                App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e("MarketUtil", "no store for " + uri);
        }
    }
}
