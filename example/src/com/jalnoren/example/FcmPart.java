/*
 * Runs the fcmpush plug-in as a host would. It creates the plug-in, waits up to 5000 for start-up
 * log output and prints the logs with three watched tags. It then reads a url from
 * fcm/open_url.txt and passes it to startSplashAct as the open_url extra. Next it advances the
 * clock three seconds, marks the game open on App, advances one more second and prints the logs
 * with one more tag.
 */
package com.jalnoren.example;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.fcmpush.PluginFcmPush;
import com.jalnoren.test.Loop;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The host's part for fcmpush: start-up token and a push-opened url. */
final class FcmPart {
    static void run(File input) throws Exception {
        PluginFcmPush plugin = new PluginFcmPush();
        plugin.onCreate();
        Loop.until(() -> !ShadowLog.getLogsForTag("DebugSystemPao").isEmpty(), 5000);
        printLogs("DebugSystemPao", "AiolosAnalytics", "LogPao");

        String url = new String(Files.readAllBytes(new File(input, "fcm/open_url.txt").toPath()),
                StandardCharsets.UTF_8).trim();
        plugin.startSplashAct(new Intent().putExtra("open_url", url));
        ExampleRun.print("fcm", "startSplashAct(open_url=" + url + "), game opens after 3 s");
        Loop.advance(Duration.ofSeconds(3));
        // isOpenGame turns true only between the two clock advances, which matches the printed
        // message that the game opens after 3 s.
        App.get().isOpenGame = true;
        Loop.advance(Duration.ofSeconds(1));
        printLogs("PlatformSystem");
    }

    /**
     * Scans the whole log, not only new entries. Any earlier line that matches a tag is printed
     * again on each call.
     */
    private static void printLogs(String... tags) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String tag : tags) {
                if (tag.equals(item.tag)) {
                    ExampleRun.print("fcm", item.tag + ": " + item.msg);
                }
            }
        }
    }
}
