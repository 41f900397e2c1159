/*
 * Runs InterstitialManager under Robolectric against a ContentServer serving a temporary folder.
 * serve writes list.json from ads built by ad, and the image files those ads name sit in the same
 * folder. Each test starts with cleared in-memory state and cache folder, calls loadAd until the
 * callback logs an event, then checks the current ad, the files in its sequence folder, the
 * interstitial activity, the countdown view or a preload. newProcess between steps keeps the files
 * on disk, which the restart tests rely on.
 */
package com.jalnoren.plugin.babybusinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean;
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialManager;
import com.jalnoren.plugin.babybusinterstitial.view.TimerCircleBarView;
import com.jalnoren.plugin.googlead.manager.GoogleAdSeqManager;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.server.ContentServer;
import com.jalnoren.test.Loop;
import com.jalnoren.utils.BBFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    /**
     * The same bytes back every image the server offers. The show test reads the displayed
     * drawable as a Bitmap, so these bytes have to decode as an image.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final InterstitialManager M = InterstitialManager.INSTANCE;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private ContentServer server;
    private final List<String> events = new ArrayList<>();
    private final IInterstitialCallback cb = new IInterstitialCallback() {
        public void loadSuccess(String p, String k) { events.add("loadSuccess"); }
        public void loadFailure(String p, String k) { events.add("loadFailure " + p + " " + k); }
        public void sendShowCb(String p, String k) { events.add("show"); }
        public void sendClickCb(String p, String k) { events.add("click " + k); }
        public void sendCloseCb(String p, String k) { events.add("close " + k); }
        public void sendUmAdKey(String p, String k) { }
    };

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder();
        // missing.png is never written, so any ad that names it has a download that fails.
        for (String name : new String[]{"icon.png", "a1.png", "a2.png", "b1.png", "b9.png"}) {
            Files.write(new File(root, name).toPath(), PNG);
        }
        server = new ContentServer(root);
        // url.base points the manager at the local server and url.json names the file serve
        // writes, so each loadAd fetches the list the test set up.
        HostSettings.set("url.base", server.url());
        HostSettings.set("url.json", "list.json");
        HostSettings.set("url.resource", "");
        // The manager and the sequence manager are singletons: start each test as a new process.
        newProcess();
        set(GoogleAdSeqManager.class, "instance", null);
        // Also clears the manager's cache folder, so nothing a previous test downloaded or saved
        // is picked up.
        BBFileUtil.removeDirectory(M.getCacheDir());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Resets only what a process keeps in memory: the list, the index, the loading flag and the
     * callback. Files stay on disk, as they would after a restart.
     */
    private static void newProcess() throws Exception {
        set(InterstitialManager.class, "adList", null);
        set(InterstitialManager.class, "currentIndex", 0);
        M.setLoading(false);
        M.setCallback(null);
    }

    /** An ad of the served list: key, update time, show_num, is_auto_close, icon, image list. */
    private static String ad(String key, String time, int showNum, String autoClose, String icon, String... images) {
        // Example: ad("app.a", "1", 1, "0", "icon.png", "a1.png") gives
        // {"app_key":"app.a","updatetime":"1","show_num":1,"is_auto_close":"0","image":"icon.png","image_list":[{"id":"a1.png","image":"a1.png"}]},
        // with show_num as a number and the other values as strings.
        StringBuilder list = new StringBuilder();
        for (String image : images) {
            // A comma goes before every entry but the first, and each image name serves as both
            // its id and its path.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(image).append("\",\"image\":\"").append(image).append("\"}");
        }
        return "{\"app_key\":\"" + key + "\",\"updatetime\":\"" + time + "\",\"show_num\":" + showNum + ",\"is_auto_close\":\""
                + autoClose + "\",\"image\":\"" + icon + "\",\"image_list\":[" + list + "]}";
    }

    private void serve(String... ads) throws Exception {
        // Every ad goes under data.recommend, with no media group. Each call overwrites list.json,
        // so the next load sees only these ads.
        String json = "{\"status\":\"1\",\"data\":{\"recommend\":[" + String.join(",", ads) + "]}}";
        Files.write(new File(root, "list.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void loadUntil(String event) {
        M.loadAd(cb);
        // Waits up to 10000 ms. On a timeout the assertion message is the event list, which shows
        // what did arrive.
        assertTrue(events.toString(), Loop.until(() -> events.contains(event), 10000));
    }

    private String seqFile(String key, String name) {
        return GoogleAdPao.getSeqPath(key) + File.separator + name;
    }

    private ActivityController<JalnorenInterstitialActivity> show() {
        // showAd starts the activity from the application context, so the intent is read from
        // App's record; setup then runs the activity up to resumed.
        M.showAd(cb);
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(JalnorenInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JalnorenInterstitialActivity.class, intent).setup();
    }

    /**
     * The installed package is passed over with no download at all. app.a becomes current, with
     * its icon and its first image, a1.png, saved in its sequence folder.
     */
    @Test
    public void loadSkipsInstalledAndDownloadsIconThenImage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "app.installed";
        shadowOf(App.get().getPackageManager()).installPackage(installed);
        serve(ad("app.installed", "1", 1, "0", "icon.png", "b1.png"), ad("app.a", "1", 1, "0", "icon.png", "a1.png"));
        loadUntil("loadSuccess");
        InterstitialDetailBean current = M.getCurrentAd();
        assertEquals("app.a", current.getAppKey());
        assertTrue(current.isRead());
        assertEquals(seqFile("app.a", "a1.png"), current.getLocalImagePath());
        assertTrue(new File(seqFile("app.a", "icon.png")).isFile());
        assertFalse(new File(seqFile("app.installed", "b1.png")).exists());
    }

    @Test
    public void portraitRefuses() {
        App.get().isScreenVertical = true;
        // The refusal happens inside loadAd itself: the events are checked at once with no
        // waiting, and the loading flag is already back to false.
        M.loadAd(cb);
        assertEquals("[loadFailure JalnorenInterstitial unsupported]", events.toString());
        assertFalse(M.getLoading());
    }

    @Test
    public void failedDownloadMovesOnAndAllFailingAnswersFailure() throws Exception {
        // app.x fails on its icon and app.y on its image, yet the load moves on and settles on
        // app.b. In the second round both ads fail, and the callback gets the all-images-failed
        // reason instead of success.
        serve(ad("app.x", "1", 1, "0", "missing.png", "a1.png"), ad("app.y", "1", 1, "0", "icon.png", "missing.png"),
                ad("app.b", "1", 1, "0", "icon.png", "b1.png"));
        loadUntil("loadSuccess");
        assertEquals("app.b", M.getCurrentAd().getAppKey());

        newProcess();
        events.clear();
        serve(ad("app.x", "1", 1, "0", "missing.png", "a1.png"), ad("app.y", "1", 1, "0", "icon.png", "missing.png"));
        loadUntil("loadFailure JalnorenInterstitial 所有图片下载失败");
        assertFalse(events.contains("loadSuccess"));
    }

    @Test
    public void mergeKeepsUnchangedAdsAndClearsChangedOnes() throws Exception {
        // First run: app.a has show_num 1, so after one showOnce the next load moves on to app.b,
        // which is then shown out too.
        serve(ad("app.a", "1", 1, "0", "icon.png", "a1.png"), ad("app.b", "1", 1, "0", "icon.png", "b1.png"));
        loadUntil("loadSuccess");
        M.getCurrentAd().showOnce();
        events.clear();
        loadUntil("loadSuccess");
        InterstitialDetailBean b = M.getCurrentAd();
        assertEquals("app.b", b.getAppKey());
        b.showOnce();

        // Next start: app.a unchanged (shown out, image ready), app.b with a new update time and image.
        newProcess();
        events.clear();
        serve(ad("app.a", "1", 1, "0", "icon.png", "a1.png"), ad("app.b", "2", 1, "0", "icon.png", "b9.png"));
        loadUntil("loadSuccess");
        // The changed app.b is current again although it was shown out before, so its counter was
        // cleared, and its path now points at b9.png.
        b = M.getCurrentAd();
        assertEquals("app.b", b.getAppKey());
        assertEquals(seqFile("app.b", "b9.png"), b.getLocalImagePath());
        b.showOnce();
        // Past the end, the ready ads get their counters cleared and the rotation restarts at app.a.
        events.clear();
        M.loadAd(cb);
        loadUntil("loadSuccess");
        InterstitialDetailBean a = M.getCurrentAd();
        assertEquals("app.a", a.getAppKey());
        assertEquals(seqFile("app.a", "a1.png"), a.getLocalImagePath());
    }

    @Test
    public void imageLeftOnDiskByAnEarlierRunIsReadyAtOnce() throws Exception {
        serve(ad("app.a", "1", 1, "0", "icon.png", "a1.png"));
        loadUntil("loadSuccess");
        // Next start: the ad changed its update time but kept its image, still in its folder.
        newProcess();
        events.clear();
        serve(ad("app.a", "2", 1, "0", "icon.png", "a1.png"));
        loadUntil("loadSuccess");
        // The path is the file the first load saved, so the earlier image serves the changed ad.
        assertEquals(seqFile("app.a", "a1.png"), M.getCurrentAd().getLocalImagePath());
    }

    @Test
    public void showClickCloseAndRotateAtTheLimit() throws Exception {
        // app.a may be shown twice and app.b once. The first show leaves app.a current with one
        // show left; the second show uses it up, so app.b becomes current.
        serve(ad("app.a", "1", 2, "0", "icon.png", "a1.png"), ad("app.b", "1", 1, "0", "icon.png", "b1.png"));
        loadUntil("loadSuccess");
        ActivityController<JalnorenInterstitialActivity> c = show();
        JalnorenInterstitialActivity act = c.get();
        ImageView image = act.findViewById(R.id.iv_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getCreatedFromPath shows the bitmap was decoded from a1.png in app.a's sequence folder.
        assertEquals(seqFile("app.a", "a1.png"), shadowOf(shown).getCreatedFromPath());
        image.performClick();
        // A click opens an ACTION_VIEW intent whose id query parameter is the ad's app key.
        Intent store = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("app.a", store.getData().getQueryParameter("id"));
        // Clicking the timer view closes the ad: the activity finishes and the close is reported.
        act.findViewById(R.id.timer).performClick();
        assertTrue(act.isFinishing());
        assertEquals("[loadSuccess, show, click app.a, close app.a]", events.toString());
        c.pause().stop().destroy();
        // After the activity is destroyed app.a is still current, since it has one of its two
        // shows left.
        assertEquals("app.a", M.getCurrentAd().getAppKey());

        show();
        assertEquals("app.b", M.getCurrentAd().getAppKey());
    }

    @Test
    public void autoCloseCountdownCompletes() throws Exception {
        // is_auto_close "1" makes the activity finish on its own within 10 s and report the close.
        serve(ad("app.a", "1", 1, "1", "icon.png", "a1.png"));
        loadUntil("loadSuccess");
        JalnorenInterstitialActivity act = show().get();
        assertFalse(act.isFinishing());
        assertTrue(Loop.until(act::isFinishing, 10000));
        assertTrue(events.contains("close app.a"));
    }

    @Test
    public void countdownPausedTwiceOrAfterItsEndKeepsItsLength() {
        TimerCircleBarView timer = new TimerCircleBarView(App.get());
        // sec[0] keeps the last progress value and sec[1] counts completions.
        int[] sec = {-1, 0};
        timer.start(120f, 120f, 12f, 2, new TimerCircleBarView.TimerListener() {
            public void onProgress(int s) { sec[0] = s; }
            public void onCompleted() { sec[1]++; }
        });
        timer.startCountdown();
        assertTrue(Loop.until(() -> sec[0] == 1, 5000));
        // Two pauses in a row must still leave the countdown able to finish: after the restart it
        // completes exactly once.
        timer.pause();
        timer.pause();
        timer.startCountdown();
        assertTrue(Loop.until(() -> sec[1] == 1, 5000));
        // Pausing and restarting after the end must not complete again. The always-false wait only
        // lets 300 ms pass before the count is checked again.
        timer.pause();
        timer.startCountdown();
        Loop.until(() -> false, 300);
        assertEquals(1, sec[1]);
    }

    @Test
    public void preloadDownloadsTheNextSequenceImage() throws Exception {
        serve(ad("app.a", "1", 1, "0", "icon.png", "a1.png", "a2.png"));
        loadUntil("loadSuccess");
        InterstitialDetailBean a = M.getCurrentAd();
        M.preloadAd(a);
        // preloadAd marks the ad unread before it returns. PreloadDownloadListener marks it read
        // again once a2.png is saved and points the path at that file.
        assertFalse(a.isRead());
        assertTrue(Loop.until(a::isRead, 10000));
        assertEquals(seqFile("app.a", "a2.png"), a.getLocalImagePath());
        assertTrue(new File(a.getLocalImagePath()).isFile());
    }
}
