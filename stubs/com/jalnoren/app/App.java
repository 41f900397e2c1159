/*
 * Stand-in for the Jalnoren host app's Application (named in the manifest): the fields and members
 * the plug-ins call, filled from HostSettings, and the current activity tracked for real.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class App extends Application {
    private static App instance;
    private Activity curAct;

    public boolean isOpenGame;
    public boolean debug;
    public boolean isScreenVertical;
    public String channel;
    public String packName;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HostSettings.reload();
        debug = HostSettings.getBoolean("debug");
        isScreenVertical = HostSettings.getBoolean("screen.vertical");
        channel = HostSettings.get("channel", "");
        packName = getPackageName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                curAct = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curAct = activity;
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
                if (curAct == activity) {
                    curAct = null;
                }
            }
        });
    }

    public Activity getCurAct() {
        return curAct;
    }
}
