/*
 * Drives the admob plug-in as a host would, inside Robolectric. It reads an ad unit id from
 * admob/unit.txt, asks the shared AdmobManager to load that unit with a callback that prints every
 * call, and waits for the unit to become ready. When the unit is ready, it opens the native ad
 * screen, builds UnifiedNativeAdActivity from the intent that was started, and waits for the ad
 * image. It then prints what the screen shows, clicks the headline, pauses and resumes the screen
 * and destroys it. Every line goes out through ExampleRun.print under the admob tag.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.admob.R;
import com.jalnoren.plugin.admob.activity.UnifiedNativeAdActivity;
import com.jalnoren.plugin.admob.manager.AdmobManager;
import com.jalnoren.test.Loop;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The host's part for admob: load a native ad and show it on its screen. */
final class AdmobPart {
    static void run(File input) throws Exception {
        String unit = new String(Files.readAllBytes(new File(input, "admob/unit.txt").toPath()),
                StandardCharsets.UTF_8).trim();
        // A dynamic proxy implements every IInterstitialCallback method at once. Each call prints
        // the method name and its arguments, then answers null.
        IInterstitialCallback callback = (IInterstitialCallback) Proxy.newProxyInstance(
                AdmobPart.class.getClassLoader(), new Class<?>[]{IInterstitialCallback.class}, (p, m, a) -> {
                    print("callback " + m.getName() + Arrays.toString(a));
                    return null;
                });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobManager manager = AdmobManager.getInstance();

        print("isReady(" + unit + ") before loading: " + manager.isReady(unit));
        manager.load(host, "example", unit, callback);
        // Loop.until polls the condition with a limit of 10000, and its result is ignored here.
        // That is why readiness is checked again just below before anything is opened.
        Loop.until(() -> manager.isReady(unit), 10000);
        print("isReady(" + unit + ") after loading: " + manager.isReady(unit));
        if (!manager.isReady(unit)) {
            print("no ad is ready: the screen is not opened");
            return;
        }

        manager.openNativeAdActivity();
        // Under Robolectric, starting an activity only records the intent on the host. The screen
        // has to be built from that intent, which runs its onCreate.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<UnifiedNativeAdActivity> screen =
                Robolectric.buildActivity(UnifiedNativeAdActivity.class, started).setup();
        TextView headline = screen.get().findViewById(R.id.tv_headline);
        TextView body = screen.get().findViewById(R.id.tv_body);
        ImageView image = screen.get().findViewById(R.id.iv_image);
        // The image view is filled only when the ad has images. If it is still empty after the
        // wait, the print reports it as missing rather than failing.
        Loop.until(() -> image.getDrawable() != null, 10000);
        print("screen shows \"" + headline.getText() + "\" / \"" + body.getText() + "\", image "
                + (image.getDrawable() == null ? "missing" : image.getDrawable().getIntrinsicWidth() + "x"
                + image.getDrawable().getIntrinsicHeight()));

        print("click on the ad, then back from its page");
        headline.performClick();
        // Pausing and resuming the controller models leaving to the ad's page and coming back. The
        // next print then shows whether the screen finished and whether the unit is still ready.
        screen.pause().resume();
        print("screen finishing: " + screen.get().isFinishing() + ", isReady(" + unit + "): " + manager.isReady(unit));
        screen.destroy();
    }

    private static void print(String line) {
        ExampleRun.print("admob", line);
    }
}
