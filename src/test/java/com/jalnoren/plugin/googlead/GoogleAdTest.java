/*
 * Exercises GoogleAdSystem, GoogleAdSeqManager and StartupAdSource end to end. Each test serves ad
 * images from a temporary folder through a ContentServer set as url.base, feeds ad JSON built by
 * the helpers, and waits with Loop for the image downloads, counted from UmengAnalytics success
 * events. Scene 4 is the welcome ad saved under bb_zmt/welcomere, scene 19 the media wall under
 * bb_zmt/wallad and scene 1 the startup ad, each topped up from its ad.default.N setting. restart
 * clears the singletons' fields by reflection, so a test can check what a fresh instance reads
 * back. drain first waits for the worker thread's queued writes.
 */
package com.jalnoren.plugin.googlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.googlead.cache.StartupAdSource;
import com.jalnoren.plugin.googlead.manager.GoogleAdSeqManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdSystem;
import com.jalnoren.server.ContentServer;
import com.jalnoren.test.Loop;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdTest {
    /**
     * Template for a default ad: %1$s fills both the key and the image name, with updatetime -1
     * and show_num 1. For example, def("a") gives key com.jalnoren.def.a and image def_a.png.
     */
    private static final String DEF = "{\"app_key\":\"com.jalnoren.def.%1$s\",\"ident\":\"com.jalnoren.def.%1$s\","
            + "\"image\":\"def_%1$s.png\",\"updatetime\":\"-1\",\"show_num\":\"1\"}";
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private File served;
    private ContentServer server;
    /**
     * The system singleton outlives each test; restart nulls its cached scene sources.
     */
    private final GoogleAdSystem system = GoogleAdSystem.getInstance();

    @Before
    public void setUp() throws Exception {
        served = tmp.newFolder();
        server = new ContentServer(served);
        HostSettings.set("url.base", server.url());
        HostSettings.set("ad.welcome.open", "true");
        HostSettings.set("ad.mediawall.open", "true");
        // Scene 4 falls back on defaults a then b, scene 1 on b alone.
        HostSettings.set("ad.default.4", "[" + def("a") + "," + def("b") + "]");
        HostSettings.set("ad.default.1", "[" + def("b") + "]");
        restart();
    }

    /** Drops the plug-in's singletons' state, as a new process would. */
    private void restart() throws Exception {
        // Queued writes from earlier work must finish before the instances are reset, or they
        // could land on the new state.
        drain();
        // With the static instance nulled, the next getInstance builds a new manager, which the
        // last test shows reading the saved sequence back.
        Field seq = GoogleAdSeqManager.class.getDeclaredField("instance");
        seq.setAccessible(true);
        seq.set(null, null);
        // Nulling both scene sources makes the system build them again, as initScene does in the
        // media-wall test.
        for (String name : new String[]{"welcomeAd", "mediaWallAd"}) {
            Field source = GoogleAdSystem.class.getDeclaredField(name);
            source.setAccessible(true);
            source.set(system, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Lets pending writes finish before the temporary folder is removed.
        drain();
    }

    @Test
    public void welcomeFiltersSavesDownloadsAndAnswersFourWithDefaults() throws Exception {
        // Trace of the nine ads. a is kept. old has an end_time of 1000, long past. The app's own
        // package, none (no images), installed, and listed (in g_bl_4 with the same updateTime
        // 100) are dropped. pushed is kept although installed, since is_push is 1. The second a is
        // a duplicate, and b is kept. That leaves three ads and three downloads.
        install("com.x.installed", "com.x.pushed");
        SpUtil.putString("g_bl_4", "[{\"ident\":\"com.x.listed\",\"updateTime\":\"100\"}]");
        system.handleAdData(data(ad("com.x.a", "", "a1", "a2"), ad("com.x.old", ",\"end_time\":\"1000\"", "o1"),
                ad(App.get().getPackageName(), "", "s1"), ad("com.x.none", ""), ad("com.x.installed", "", "i1"),
                ad("com.x.listed", "", "l1"), ad("com.x.pushed", ",\"is_push\":\"1\"", "p1"),
                ad("com.x.a", "", "a9"), ad("com.x.b", "", "b1")), "4");
        assertTrue(Loop.until(() -> downloads("4") == 3, 10000));
        // The saved welcome data holds only the three kept ads, in their order.
        assertEquals(Arrays.asList("com.x.a", "com.x.pushed", "com.x.b"), keys(read("bb_zmt/welcomere/data.json")));
        assertTrue(new File(GoogleAdSeqManager.getInstance().getSeqPath("com.x.a"), "a1.png").isFile());
        String key = system.getSceneKey("4");
        // Four entries are answered: the three ads plus the first default, a.
        assertEquals(Arrays.asList("com.x.a", "com.x.pushed", "com.x.b", "com.jalnoren.def.a"), keys(key));
        // Downloaded ads point at their local sequence image, defaults at an image under
        // res/img/xx/g/recommend.
        assertTrue(key.contains("/bb_zmt/seq/com.x.b/b1.png") && key.contains("res/img/xx/g/recommend/def_a.png"));
    }

    @Test
    public void mediaWallAnswersNineAndInitSceneLoadsItFromTheCache() throws Exception {
        // Ten ads are given, but the media wall downloads and answers nine.
        String[] ads = new String[10];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = ad("com.x.w" + i, "", "w");
        }
        system.handleAdData(data(ads), "19");
        assertTrue(Loop.until(() -> downloads("19") == 9, 10000));
        assertEquals(9, keys(system.getSceneKey("19")).size());

        // After the restart, the saved wall file is deleted and the welcome switch closed.
        // initScene("0") writes the file again with nine entries, scene 4 answers nothing and
        // scene 19 still answers nine.
        restart();
        new File(PathUtil.getSelfPath(), "bb_zmt/wallad/data.json").delete();
        HostSettings.set("ad.welcome.open", "false");
        system.initScene("0");
        assertEquals(9, keys(read("bb_zmt/wallad/data.json")).size());
        assertEquals("", system.getSceneKey("4"));
        assertEquals(9, keys(system.getSceneKey("19")).size());
    }

    @Test
    public void startupAnswersTheFirstEligibleAdElseADefault() throws Exception {
        install("com.x.installed");
        StartupAdSource source = new StartupAdSource();
        // old has expired and installed is installed, so s is the first eligible ad. t is
        // downloaded too, giving two downloads, but only s is shown.
        source.update(data(ad("com.x.old", ",\"end_time\":\"1000\"", "o1"), ad("com.x.installed", "", "i1"),
                ad("com.x.s", "", "s1"), ad("com.x.t", "", "t1")));
        assertTrue(Loop.until(() -> downloads("1") == 2, 10000));
        assertEquals(Arrays.asList("com.x.s"), keys(source.getShowData()));
        // Blacklisting s and t with the same updateTime leaves only the scene 1 default, b.
        SpUtil.putString("g_bl_1", "[{\"ident\":\"com.x.s\",\"updateTime\":\"100\"},{\"ident\":\"com.x.t\",\"updateTime\":\"100\"}]");
        String key = source.getShowData();
        assertEquals(Arrays.asList("com.jalnoren.def.b"), keys(key));
        assertTrue(key.contains("res/img/xx/g/recommend/def_b.png"));
    }

    @Test
    public void showsBlacklistAtTheLimitUntilEveryAdIsListedAndReleasePreloads() throws Exception {
        GoogleDataBean data = data(ad("com.x.a", "", "a1", "a2"), ad("com.x.b", "", "b1"));
        GoogleAdSeqManager.getInstance().update(data, GoogleAdSeqManager.TYPE_NORMAL);
        system.handleAdData(data, "4");
        assertTrue(Loop.until(() -> downloads("4") == 2, 10000));
        // With a limit of 2, the first show stores a count of 1, and the second reaches the limit
        // and removes the count. A show at limit 1 then leaves one entry in g_bl_4, and scene 4
        // answers b topped up with both defaults.
        system.updateAdResource("selfad_4_com.x.a", "100", "2");
        assertEquals("1", SpUtil.getString("selfad_4_com.x.a", ""));
        system.updateAdResource("selfad_4_com.x.a", "100", "2");
        assertFalse(SpUtil.isContain("selfad_4_com.x.a"));
        system.updateAdResource("selfad_4_com.x.a", "100", "1");
        assertEquals(1, new Gson().fromJson(SpUtil.getString("g_bl_4", ""), List.class).size());
        assertEquals(Arrays.asList("com.x.b", "com.jalnoren.def.a", "com.jalnoren.def.b"), keys(system.getSceneKey("4")));
        // Once b is listed too, every ad is listed. Handing the data in again clears the
        // blacklist, so a and b are answered again.
        system.updateAdResource("selfad_4_com.x.b", "100", "1");
        system.handleAdData(data, "4");
        assertFalse(SpUtil.isContain("g_bl_4"));
        assertEquals(Arrays.asList("com.x.a", "com.x.b", "com.jalnoren.def.a", "com.jalnoren.def.b"),
                keys(system.getSceneKey("4")));

        // Defaults are dropped the same way with their updatetime -1. Once def b is listed as
        // well, the answer is back to four entries.
        system.updateAdResource("selfad_4_com.jalnoren.def.a", "-1", "1");
        assertEquals(Arrays.asList("com.x.a", "com.x.b", "com.jalnoren.def.b"), keys(system.getSceneKey("4")));
        system.updateAdResource("selfad_4_com.jalnoren.def.b", "-1", "1");
        assertEquals(4, keys(system.getSceneKey("4")).size());

        // Waits until a's sequence is loaded; the result is not asserted.
        Loop.until(() -> !GoogleAdSeqManager.getInstance().getImageUrl("com.x.a", 0).isEmpty(), 5000);
        // Releasing a's shown ad preloads the next image in its sequence, a2.
        system.releaseAd("4", "com.x.a");
        assertTrue(Loop.until(() -> new File(GoogleAdSeqManager.getInstance().getSeqPath("com.x.a"), "a2.png").isFile(), 10000));
    }

    @Test
    public void defaultsNeedTheirAssetAndClosedSwitchesAnswerNothing() throws Exception {
        install("com.jalnoren.def.a");
        // Of c, a and b, only b is answered: a's package is installed, and c, as the test name
        // says, lacks its asset.
        HostSettings.set("ad.default.4", "[" + def("c") + "," + def("a") + "," + def("b") + "]");
        assertEquals(Arrays.asList("com.jalnoren.def.b"), keys(system.getSceneKey("4")));
        // With both switches closed, new data is not saved and both scenes answer nothing.
        HostSettings.set("ad.welcome.open", "false");
        HostSettings.set("ad.mediawall.open", "false");
        system.handleAdData(data(ad("com.x.a", "", "a1")), "4");
        assertEquals("", system.getSceneKey("4"));
        assertEquals("", system.getSceneKey("19"));
        assertFalse(new File(PathUtil.getSelfPath(), "bb_zmt/welcomere/data.json").exists());
    }

    @Test
    public void sequenceRotatesWrapsAndSurvivesARestart() throws Exception {
        GoogleAdSeqManager seq = GoogleAdSeqManager.getInstance();
        // Three images rotate with incrementSeq and wrap: a1, then a2, then past a3 back to a1
        // after two more steps.
        seq.update(data(ad("com.x.a", "", "a1", "a2", "a3")), GoogleAdSeqManager.TYPE_NORMAL);
        assertTrue(Loop.until(() -> !seq.getImageUrl("com.x.a", 0).isEmpty(), 5000));
        assertEquals("img/a1.png", seq.getImageUrl("com.x.a", 0));
        seq.incrementSeq("com.x.a", 0);
        assertEquals("img/a2.png", seq.getImageUrl("com.x.a", 0));
        seq.incrementSeq("com.x.a", 0);
        seq.incrementSeq("com.x.a", 0);
        assertEquals("img/a1.png", seq.getImageUrl("com.x.a", 0));
        // setSeq to index 2 selects a3, and getImageId maps its local path back to that id.
        seq.setSeq("com.x.a", 2, 0);
        assertEquals("a3", seq.getImageId("com.x.a", seq.getSeqPath("com.x.a") + "/a3.png", 0));

        // A fresh manager reads back index 2, so it still answers a3.
        restart();
        GoogleAdSeqManager again = GoogleAdSeqManager.getInstance();
        assertTrue(Loop.until(() -> !again.getImageUrl("com.x.a", 0).isEmpty(), 5000));
        assertEquals("img/a3.png", again.getImageUrl("com.x.a", 0));
        // New data with a later updatetime, 200, restarts the sequence at a1.
        again.update(data(ad("com.x.a", ",\"updatetime\":\"200\"", "a1", "a2")), GoogleAdSeqManager.TYPE_NORMAL);
        assertEquals("img/a1.png", again.getImageUrl("com.x.a", 0));
    }

    private static String def(String name) {
        return String.format(DEF, name);
    }

    /** An in-time ad (show_num 2, updatetime 100) with the images served under img/, plus extra JSON fields. */
    private String ad(String appKey, String extra, String... images) throws Exception {
        List<String> list = new ArrayList<>();
        for (String image : images) {
            // Each image is written into the served img folder; its bytes are its own name.
            new File(served, "img").mkdirs();
            Files.write(new File(served, "img/" + image + ".png").toPath(), image.getBytes());
            list.add("{\"id\":\"" + image + "\",\"image\":\"img/" + image + ".png\"}");
        }
        // With no images, the top-level image is empty, as for com.x.none in the welcome test.
        // extra is spliced in before the closing brace to add fields such as end_time or is_push.
        return "{\"app_key\":\"" + appKey + "\",\"ident\":\"" + appKey + "\",\"ad_type\":\"selfad\",\"updatetime\":\"100\","
                + "\"show_num\":\"2\",\"image\":\"" + (images.length > 0 ? "img/" + images[0] + ".png" : "")
                + "\",\"image_list\":[" + String.join(",", list) + "]" + extra + "}";
    }

    private static GoogleDataBean data(String... ads) {
        // Wraps the ads in a media array, the shape GoogleDataBean is read from.
        return new Gson().fromJson("{\"media\":[" + String.join(",", ads) + "]}", GoogleDataBean.class);
    }

    private static List<String> keys(String json) {
        List<String> keys = new ArrayList<>();
        // An empty answer gives an empty list, since Gson reads an empty string as null. An entry
        // may carry either appKey or app_key, so both are accepted.
        for (Map<?, ?> ad : json.isEmpty() ? new Map<?, ?>[0] : new Gson().fromJson(json, Map[].class)) {
            keys.add((String) (ad.containsKey("appKey") ? ad.get("appKey") : ad.get("app_key")));
        }
        return keys;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(PathUtil.getSelfPath(), path).toPath()));
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Registers the package with Robolectric's package manager, so the code under test
            // sees it as installed.
            shadowOf(App.get().getPackageManager()).installPackage(info);
        }
    }

    /** Image downloads completed (their success event, sent on the main thread before the chain goes on). */
    private static long downloads(String adType) {
        return ShadowLog.getLogsForTag("UmengAnalytics").stream()
                .filter(l -> l.msg.equals("download_image_success_" + adType)).count();
    }

    /** Waits until the host's worker thread has run what was queued (JSON and keychain writes). */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a task queued behind any pending work. The wait gives up
        // after 5 seconds without failing.
        ThreadManager.getInstance().run(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
