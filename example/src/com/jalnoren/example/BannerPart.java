/*
 * Exercises the bannermanager plug-in. It parses ad configs from banner/configs.json with Gson,
 * hands them to the BannerManager singleton, and creates two RetryBannerView instances: one before
 * any ad has loaded and one after the manager reports a loaded adapter. It then clicks the first
 * view's ad text, pauses and resumes that view, and detaches it by replacing the activity's
 * content. Finally it prints the log lines with two watched tags. The log size taken at the start
 * keeps log lines from earlier parts out of that list.
 */
package com.jalnoren.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.bannermanager.bannerview.RetryBannerView;
import com.jalnoren.plugin.bannermanager.manager.BannerManager;
import com.jalnoren.test.Loop;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The host's part for bannermanager's AdMob chain and retrying banner view. */
final class BannerPart {
    static void run(File input) throws Exception {
        String json = new String(Files.readAllBytes(new File(input, "banner/configs.json").toPath()),
                StandardCharsets.UTF_8);
        // The anonymous TypeToken subclass keeps the generic List<AdConfigItemBean> type. A plain
        // class literal would lose that type to erasure.
        List<AdConfigItemBean> configs = new Gson().fromJson(json, new TypeToken<List<AdConfigItemBean>>() {
        }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int logStart = ShadowLog.getLogs().size();
        BannerManager manager = BannerManager.INSTANCE;

        manager.loadAdConfigs(configs);
        RetryBannerView first = (RetryBannerView) manager.createBannerView();
        print("view created before any ad loaded: " + describe(first));
        // The first view starts with no child. The wait ends once it has added an ad view or when
        // the 10000 limit runs out; in the second case describe prints no ad.
        Loop.until(() -> first.getChildCount() > 0, 10000);
        print("first view, once its ad arrived: " + describe(first));
        activity.setContentView(first);

        Loop.until(() -> manager.getLoadedAdapter() != null, 10000);
        RetryBannerView second = (RetryBannerView) manager.createBannerView();
        print("view created with an ad loaded: " + describe(second));

        View ad = first.getChildAt(0);
        text(first).performClick();
        first.onPause();
        // isPaused is read only when the child is an AdView. Any other child type leaves that
        // clause out of the line.
        print("first view paused" + (ad instanceof AdView ? ", its ad paused: " + ((AdView) ad).isPaused() : ""));
        first.onResume();
        activity.setContentView(new View(activity));
        print("first view detached; events:");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logStart, logs.size())) {
            if (item.tag.equals("AiolosAnalytics") || item.tag.equals("LogUtil.banner")) {
                print("  " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * For an empty banner this returns "no ad". Otherwise it returns the class name of the
     * banner's first child, followed by the text that text() finds.
     */
    private static String describe(ViewGroup banner) {
        if (banner.getChildCount() == 0) {
            return "no ad";
        }
        return banner.getChildAt(0).getClass().getSimpleName() + " showing \"" + text(banner).getText() + "\"";
    }

    /** The ad's text: a banner's only view, a native ad's headline. */
    private static TextView text(ViewGroup banner) {
        // Starts at the first child of the banner's ad view and, while that is a group, moves to
        // the group's child at index 1. For example, ad view, then a group, then its second child,
        // a TextView, ends the walk. A leaf that is not a TextView throws ClassCastException.
        View text = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        while (text instanceof ViewGroup) {
            text = ((ViewGroup) text).getChildAt(1);
        }
        return (TextView) text;
    }

    private static void print(String line) {
        ExampleRun.print("banner", line);
    }
}
