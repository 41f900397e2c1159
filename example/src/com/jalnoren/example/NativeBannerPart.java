/*
 * Builds a NativeBannerB for each config in nativebanner/configs.json, each in a new Robolectric
 * activity, with a callback that prints every event. For each config it waits until onCreate or
 * onError. When B2 is present, it prints B2's title, description and ad tip and clicks it. It then
 * reports whether B1 shows its icon, taps it if so, and prints the log lines with two watched
 * tags. For the whole run, the admob.image host setting takes the nativebanner.icon value.
 */
package com.jalnoren.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.app.HostSettings;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugin.bannermanager.R;
import com.jalnoren.plugin.bannermanager.bannerview.NativeBannerB;
import com.jalnoren.test.Loop;
import com.jalnoren.test.Touch;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The host's part for native banner B: each input config built, attached and shown. */
final class NativeBannerPart {
    static void run(File input) throws Exception {
        AdConfigItemBean[] configs = new Gson().fromJson(new String(Files.readAllBytes(
                new File(input, "nativebanner/configs.json").toPath()), StandardCharsets.UTF_8), AdConfigItemBean[].class);
        // The stand-in ad server hands out the native banner's icon as the ad's image.
        String adImage = HostSettings.get("admob.image", "");
        // The finally block below restores the earlier value even if a config throws, so the parts
        // that follow see the setting unchanged.
        HostSettings.set("admob.image", HostSettings.get("nativebanner.icon", ""));
        try {
            for (AdConfigItemBean config : configs) {
                show(config);
            }
        } finally {
            HostSettings.set("admob.image", adImage);
        }
    }

    private static void show(AdConfigItemBean config) {
        print("config " + config.adUnitId + (config.extraInfo == null ? " without extraInfo" : " with B1 " + config.extraInfo));
        // The log is cleared for each config, so the lines reported at the end belong to this
        // banner only.
        ShadowLog.clear();
        // A one-element array lets the anonymous callback set the flag, because a captured local
        // must be effectively final. Only onCreate and onError set it.
        boolean[] done = new boolean[1];
        IBannerCallback callback = new IBannerCallback() {
            public void onRequest(String key) { print("callback onRequest " + key); }
            public void onCreate(String key) { print("callback onCreate " + key); done[0] = true; }
            public void onExposure(String key) { print("callback onExposure " + key); }
            public void onError(String key, String errorMsg) { print("callback onError " + key + " " + errorMsg); done[0] = true; }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeBannerB banner = new NativeBannerB(activity, config, callback);
        activity.setContentView(banner);
        // Loop.until's result shows whether a finishing callback arrived within the 10000 limit.
        print("both halves finished: " + Loop.until(() -> done[0], 10000));
        TextView title = banner.findViewById(R.id.tv_title);
        // A null title means findViewById found no B2 title view. The B2 text, ad tip and click
        // are then skipped.
        if (title != null) {
            print("B2 shows title \"" + title.getText() + "\", description \""
                    + ((TextView) banner.findViewById(R.id.tv_des)).getText() + "\", ad tip "
                    + (banner.findViewById(R.id.iv_ad_tip).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            print("click on B2");
            ((ViewGroup) banner.findViewById(R.id.rl_banner2)).getChildAt(0).performClick();
        }
        View icon = banner.findViewById(R.id.iv_icon);
        boolean b1Shown = banner.findViewById(R.id.rl_banner1).getVisibility() == View.VISIBLE;
        // The icon's width comes from its layout params, in pixels. The 40 dp in the message is
        // fixed text, not a measured value.
        print("B1 " + (b1Shown ? "shows the icon " + icon.getLayoutParams().width + " px wide at 40 dp high" : "not shown"));
        if (b1Shown) {
            print("tap on B1's icon");
            Touch.tap(icon);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AiolosAnalytics") || item.tag.equals("MaterialInfo")) {
                print("reported (" + item.tag + ") " + item.msg);
            }
        }
    }

    private static void print(String line) {
        ExampleRun.print("nativebanner", line);
    }
}
