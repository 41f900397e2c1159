/*
 * Plays the host for the interstitial plug-in through the InterstitialManager singleton. It
 * installs the packages from interstitial/installed.txt, drains earlier start intents, loads an
 * ad, collects every served app_key into KEYS and lists their sequence files. It then shows,
 * clicks and closes the first ad, and shows and closes a second time. Next it lets a third ad
 * close itself on its countdown and loads past the end of the rotation. EVENTS holds the callbacks
 * that load inspects, and shown remembers the last ad shown for closeAndPreload. Both are static,
 * so the steps depend on running in this order.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.babybusinterstitial.R;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean;
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialManager;
import com.jalnoren.test.Loop;
import com.jalnoren.utils.PathUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The host's part for babybusinterstitial: loads, shows, clicks, closes, preloads. */
final class InterstitialPart {
    private static final InterstitialManager M = InterstitialManager.INSTANCE;
    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<String> KEYS = new ArrayList<>();
    private static InterstitialDetailBean shown;

    /**
     * Each callback prints its name and appends it to EVENTS, which load reads to decide when a
     * load has ended.
     */
    private static final IInterstitialCallback CB = new IInterstitialCallback() {
        public void loadSuccess(String p, String k) { event("loadSuccess(" + p + ")"); }
        public void loadFailure(String p, String k) { event("loadFailure(" + p + ", " + k + ")"); }
        public void sendShowCb(String p, String k) { event("sendShowCb(" + p + ")"); }
        public void sendClickCb(String p, String k) { event("sendClickCb(" + p + ", " + k + ")"); }
        public void sendCloseCb(String p, String k) { event("sendCloseCb(" + p + ", " + k + ")"); }
        public void sendUmAdKey(String p, String k) { event("sendUmAdKey(" + p + ", " + k + ")"); }
    };

    private static void event(String e) {
        EVENTS.add(e);
        P("callback " + e);
    }

    private static void P(String line) {
        ExampleRun.print("babybusinterstitial", line);
    }

    static void run(File input) throws Exception {
        for (String pkg : Files.readAllLines(new File(input, "interstitial/installed.txt").toPath())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            shadowOf(App.get().getPackageManager()).installPackage(info);
            P("installed " + info.packageName);
        }
        // Activities started by the parts before this one are not ours.
        while (shadowOf(App.get()).getNextStartedActivity() != null) {
        }
        if (!load()) {
            return;
        }
        // The served list file is the one named by the url.json host setting under server/. App
        // keys are pulled out with a regular expression rather than parsed, so only string values
        // of exactly that key are found.
        String list = new String(Files.readAllBytes(new File(input, "server/" + HostSettings.get("url.json", "")).toPath()));
        Matcher key = Pattern.compile("\"app_key\":\\s*\"([^\"]+)\"").matcher(list);
        while (key.find()) {
            KEYS.add(key.group(1));
        }
        files();

        // First show: click, then close (which preloads the ad's next sequence image).
        JalnorenInterstitialActivity act = show();
        ((ImageView) act.findViewById(R.id.iv_image)).performClick();
        // The click's store intent is the next one recorded on the application. The earlier drain
        // and show's own read keep older intents out of the way.
        Intent store = shadowOf(App.get()).getNextStartedActivity();
        P("click started " + store.getAction() + " " + store.getData());
        closeAndPreload(act);

        // Second show reaches the show limit (show_num 2): the rotation moves on.
        if (!load()) {
            return;
        }
        closeAndPreload(show());

        // The next ad downloads on the next load; it closes itself when its countdown ends.
        if (!load()) {
            return;
        }
        act = show();
        // The countdown runs DURATION seconds on the screen. Waiting on isFinishing shows whether
        // auto close took effect for this ad.
        boolean closed = Loop.until(act::isFinishing, 10000);
        P("countdown ended, screen closed itself: " + closed);
        P("current ad after the last show: " + (M.getCurrentAd() == null ? "none (past the end)" : M.getCurrentAd().getAppKey()));

        // Past the end, the ready ads' counters are cleared and the rotation starts over.
        M.loadAd(CB);
        // getCurrentAd is dereferenced here, so this step relies on loadAd having put the rotation
        // back at an ad.
        P("loadAd past the end: no callback, rotation back at " + M.getCurrentAd().getAppKey());
        load();
        files();
    }

    /** The files in the sequence folders of the served list's ads. */
    private static void files() throws Exception {
        // Lists only files whose parent folder is named after a served app key. Files.walk throws
        // if bb_zmt/seq does not exist.
        File seqRoot = new File(PathUtil.getSelfPath(), "bb_zmt/seq");
        try (Stream<Path> files = Files.walk(seqRoot.toPath())) {
            files.filter(Files::isRegularFile).filter(p -> KEYS.contains(p.getParent().getFileName().toString()))
                    .sorted().forEach(p -> P("downloaded " + seqRoot.toPath().relativize(p)));
        }
    }

    /** Loads; false after a loadFailure, which ends the part. */
    private static boolean load() {
        // Clearing EVENTS first means the wait and the failure check see only this load's
        // callbacks. The wait ends at the first last-callback that is not a sendUm report, or at
        // the 15000 limit. For example, [sendUmAdKey, loadSuccess] ends on loadSuccess.
        EVENTS.clear();
        M.loadAd(CB);
        Loop.until(() -> !EVENTS.isEmpty() && !EVENTS.get(EVENTS.size() - 1).startsWith("sendUm"), 15000);
        // Only a final loadFailure stops the part. A timeout with no events still returns true.
        if (!EVENTS.isEmpty() && EVENTS.get(EVENTS.size() - 1).startsWith("loadFailure")) {
            P("loadAd failed: the part stops");
            return false;
        }
        InterstitialDetailBean ad = M.getCurrentAd();
        P("loadAd: current ad " + (ad == null ? "none" : ad.getAppKey() + ", image " + new File(ad.getLocalImagePath()).getName()));
        return true;
    }

    private static JalnorenInterstitialActivity show() {
        InterstitialDetailBean ad = M.getCurrentAd();
        // shown is set before showAd because after the show the rotation may already point at the
        // next ad or at none, as the print below reports.
        shown = ad;
        M.showAd(CB);
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        // setup runs the screen's create and resume steps, so the image is decoded and the
        // countdown started before the print reads them.
        ActivityController<JalnorenInterstitialActivity> c = Robolectric.buildActivity(JalnorenInterstitialActivity.class, intent).setup();
        ImageView image = c.get().findViewById(R.id.iv_image);
        P("showAd started " + intent.getComponent().getShortClassName() + ": " + ad.getAppKey() + " with "
                + new File(ad.getLocalImagePath()).getName() + ", image decoded from "
                + shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath()
                + ", auto close " + ad.isAutoClose());
        InterstitialDetailBean next = M.getCurrentAd();
        P("after this show the rotation is at " + (next == null ? "the end" : next.getAppKey()));
        return c.get();
    }

    private static void closeAndPreload(JalnorenInterstitialActivity act) {
        // Clicking the timer view runs the screen's close, which reports the close, starts the
        // preload and finishes the screen.
        act.findViewById(R.id.timer).performClick();
        P("closed by a click on the countdown: " + act.isFinishing());
        // The shown ad's isRead is polled as the sign that its next image is ready, with a limit
        // of 10000. The image name is read from the ad after the wait.
        boolean ready = Loop.until(shown::isRead, 10000);
        P("preloadAd(" + shown.getAppKey() + "): next image ready " + ready + ", image "
                + new File(shown.getLocalImagePath()).getName());
    }
}
