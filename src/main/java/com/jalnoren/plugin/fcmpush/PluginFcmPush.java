/*
 * When created, the plugin asks Firebase for the instance ID token, stores it under the analytics
 * "fcm" key, logs it and reports success or failure. startSplashAct takes an "open_url" extra from
 * a launch intent and clears it. It then polls once a second on a Handler until the app's game is
 * open, and opens the url through a static method found by reflection. The handler, the runnable
 * and the retry count are fields that every call shares, so a later push resets the count of an
 * earlier one.
 */
package com.jalnoren.plugin.fcmpush;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.fcmpush.helper.FcmPushHelper;
import com.jalnoren.plugins.interfaces.IFcmPush;
import com.jalnoren.plugins.pao.DebugSystemPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class PluginFcmPush extends BasePlugin implements IFcmPush {
    private Handler handler;
    private Runnable pendingRunnable;
    private int retryCount;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The token arrives asynchronously in onComplete; the try only catches errors thrown
            // while the request is being started.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        LogUtil.e("getInstanceId failed " + task.getException());
                        reportTokenResult("失败");
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    AiolosAnalytics.get().setTofKey("fcm", token);
                    Log.e("PluginFcmPush", "getInstanceId Successful Token " + token);
                    LogPao.addAdLog("FCM Token:" + token);
                    reportTokenResult("成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSplashAct(Intent intent) {
        // Returns early on a null intent or an empty url, so only intents that carry a url start
        // polling.
        if (intent == null) return;
        String openUrl = intent.getStringExtra("open_url");
        if (TextUtils.isEmpty(openUrl)) return;
        retryCount = 0;
        // Blanking the extra keeps a later call with the same intent from opening the url again.
        intent.putExtra("open_url", "");
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (!App.get().isOpenGame) {
                    // Checks run at about 1 s, 2 s and so on. At the 17th run, 17 s in, retryCount
                    // is 16, and polling stops without opening if the game is still closed.
                    if (retryCount > 15) return;
                    // Reposts itself: a later push's runnable polls on its own with its own url.
                    handler.postDelayed(this, 1000);
                    retryCount++;
                    return;
                }
                try {
                    // Prepared first, then PlatformSystem.openProtocol(openUrl, "4") is called as
                    // a static method with a null receiver; any failure is only printed.
                    FcmPushHelper.prepareOpenProtocol();
                    // 静态反射调用 PlatformSystem
                    Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem")
                            .getMethod("openProtocol", String.class, String.class)
                            .invoke(null, openUrl, "4");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler = null;
                pendingRunnable = null;
            }
        };
        handler.postDelayed(pendingRunnable, 1000);
    }

    private void reportTokenResult(String result) {
        DebugSystemPao.sendSDKLog("firebase_messaging", "20.1.0", result);
    }
}
