/*
 * Stand-in for the host's UIUtil: main-thread posting, dp to px, the language setting, colours and
 * starting activities, done with Android's APIs.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;

public final class UIUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static int dip2Px(int dip) {
        return (int) (dip * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getLanguageInt() {
        return Integer.parseInt(HostSettings.get("language", "1").trim());
    }

    public static int getColor(int resId) {
        return App.get().getResources().getColor(resId, null);
    }

    public static void startActivityForResult(Intent intent) {
        if (App.get().getCurAct() != null) {
            App.get().getCurAct().startActivityForResult(intent, 0);
        } else {
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
