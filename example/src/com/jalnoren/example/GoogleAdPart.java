/*
 * Drives the googlead plug-in with input from the googlead folder. It installs the packages listed
 * in installed.txt into Robolectric's package manager, then reads the scene 4, scene 19 and
 * start-up data. The scenes go to GoogleAdSeqManager and GoogleAdSystem, the start-up data goes to
 * a new StartupAdSource, and the part waits for the images of all three sources. It prints the
 * scene keys and the start-up show data. For the first scene 4 ad it then counts shows up to the
 * limit, reloads the scene and preloads the next sequence image. GoogleAdSystem,
 * GoogleAdSeqManager and SpUtil hold the state these steps share.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.cache.StartupAdSource;
import com.jalnoren.plugin.googlead.manager.GoogleAdSeqManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdSystem;
import com.jalnoren.test.Loop;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Stream;

/** The host's part for googlead: feeds scene and start-up data, shows, counts, preloads. */
final class GoogleAdPart {
    private static final String P = "googlead";

    static void run(File input) throws Exception {
        File dir = new File(input, "googlead");
        // Each trimmed line becomes an installed package, so the plug-in sees that app as present
        // on the device.
        for (String pkg : Files.readAllLines(new File(dir, "installed.txt").toPath())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            shadowOf(App.get().getPackageManager()).installPackage(info);
        }
        GoogleDataBean welcome = read(dir, "scene4.json");
        GoogleDataBean wall = read(dir, "scene19.json");
        GoogleDataBean startup = read(dir, "startup.json");

        // The host hands each scene's data to the sequence manager, then to the plug-in.
        GoogleAdSeqManager seq = GoogleAdSeqManager.getInstance();
        seq.update(welcome, GoogleAdSeqManager.TYPE_NORMAL);
        seq.update(wall, GoogleAdSeqManager.TYPE_NORMAL);
        // When there is media, this waits until the first medium's sequence image url is non-empty
        // before the scenes go to GoogleAdSystem. An empty media list skips the wait.
        if (!welcome.getMedia().isEmpty()) {
            Loop.until(() -> !seq.getImageUrl(welcome.getMedia().get(0).getAppKey(), GoogleAdSeqManager.TYPE_NORMAL).isEmpty(), 5000);
        }
        GoogleAdSystem system = GoogleAdSystem.getInstance();
        system.handleAdData(welcome, "4");
        system.handleAdData(wall, "19");
        StartupAdSource startupAd = new StartupAdSource();
        startupAd.update(startup);
        // The three folders are polled together with a limit of 15000. done is false if any
        // data.json is absent, fails to parse, or names an image that is not on disk.
        boolean done = Loop.until(() -> downloaded("welcomere") && downloaded("wallad") && downloaded("startup"), 15000);
        P("downloads ended: " + done);

        String welcomeKey = system.getSceneKey("4");
        P("getSceneKey(\"4\") = " + welcomeKey);
        P("getSceneKey(\"19\") = " + system.getSceneKey("19"));
        P("start-up show data = " + startupAd.getShowData());

        // The scene key is parsed as a JSON array of shown ads. A null or empty result skips
        // counting, and otherwise only the first ad is used.
        AdFields[] welcomeAds = new Gson().fromJson(welcomeKey, AdFields[].class);
        if (welcomeAds == null || welcomeAds.length == 0) {
            P("no welcome ad to count or release");
        } else {
            countAndRelease(system, seq, welcomeAds[0]);
        }

        File seqRoot = new File(PathUtil.getSelfPath(), "bb_zmt/seq");
        if (!seqRoot.isDirectory()) {
            P("no image downloaded");
            return;
        }
        // The paths are sorted, so the listing comes out in the same order each time.
        try (Stream<java.nio.file.Path> files = Files.walk(seqRoot.toPath())) {
            files.filter(Files::isRegularFile).sorted()
                    .forEach(p -> P("file " + seqRoot.toPath().relativize(p)));
        }
    }

    /** Counts shows of the first welcome ad until it reaches its limit and is blacklisted, then preloads its next image. */
    private static void countAndRelease(GoogleAdSystem system, GoogleAdSeqManager seq, AdFields first) {
        // The show counter is stored in SpUtil under selfad_4_ followed by the app key. Each loop
        // round is one show: showNum "3" gives rounds 1 to 3, and each round prints the counter
        // and the g_bl_4 list. A showNum that is not a number throws NumberFormatException.
        String key = "selfad_4_" + first.appKey;
        for (int i = 1; i <= Integer.parseInt(first.showNum); i++) {
            system.updateAdResource(key, first.updateTime, first.showNum);
            P("show " + i + " of " + first.appKey + ": count " + SpUtil.getString(key, "-")
                    + ", blacklist " + SpUtil.getString("g_bl_4", "[]"));
        }
        P("getSceneKey(\"4\") now shows " + appKeys(system.getSceneKey("4")));
        // Reloading from the cache drops the blacklist when no unlisted ad is left to show
        // (the others are installed or out of time).
        system.initScene("4");
        P("initScene(\"4\"): blacklist " + SpUtil.getString("g_bl_4", "[]") + ", getSceneKey(\"4\") shows "
                + appKeys(system.getSceneKey("4")));

        // Preload the next sequence image of the first ad.
        String next = seq.getImageUrl(first.appKey, GoogleAdSeqManager.TYPE_NORMAL);
        // The url is read before and after releaseAd, so the print shows whether the release moved
        // the sequence on. The preloaded file is the new url's file name inside the ad's sequence
        // folder.
        system.releaseAd("4", first.appKey);
        String after = seq.getImageUrl(first.appKey, GoogleAdSeqManager.TYPE_NORMAL);
        File preloaded = new File(seq.getSeqPath(first.appKey), new File(after).getName());
        // An empty url after the release means there is no next image. The wait is skipped and the
        // print reports downloaded false.
        if (!after.isEmpty()) {
            Loop.until(preloaded::isFile, 10000);
        }
        P("releaseAd(\"4\", " + first.appKey + "): sequence image " + next + " -> " + after
                + ", downloaded " + preloaded.isFile());
    }

    /** The fields of a shown ad (ADMediaBean's JSON) the host hands back to updateAdResource. */
    private static final class AdFields {
        /**
         * The field names match the JSON keys that Gson maps. showNum and updateTime stay as text
         * and are passed back as text.
         */
        String appKey;
        String updateTime;
        String showNum;
    }

    private static String appKeys(String json) {
        StringBuilder keys = new StringBuilder();
        // Joins the app keys with commas: two ads A and B give "A, B".
        for (AdFields ad : new Gson().fromJson(json, AdFields[].class)) {
            keys.append(keys.length() > 0 ? ", " : "").append(ad.appKey);
        }
        return keys.toString();
    }

    private static GoogleDataBean read(File dir, String name) throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(new File(dir, name).toPath()),
                StandardCharsets.UTF_8), GoogleDataBean.class);
    }

    /** Whether a source's saved ads all have their image on disk. */
    private static boolean downloaded(String subDir) {
        // A source counts as downloaded only when its data.json exists and parses, and every ad's
        // local image passes BBFileUtil.checkFile. An empty array counts as done. Any exception,
        // such as a parse failure, yields false, so the poll tries again.
        File json = new File(PathUtil.getSelfPath(), "bb_zmt/" + subDir + "/data.json");
        if (!json.isFile()) {
            return false;
        }
        try {
            GoogleAdDetailBean[] ads = new Gson().fromJson(
                    new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), GoogleAdDetailBean[].class);
            return Stream.of(ads).allMatch(a -> BBFileUtil.checkFile(a.getLocalImagePath()));
        } catch (Exception e) {
            return false;
        }
    }

    private static void P(String line) {
        ExampleRun.print(P, line);
    }
}
