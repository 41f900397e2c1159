/*
 * Checks PluginFcmPush's token request and its handling of a push's open_url through what it logs
 * under several tags, running the main looper with Loop. onCreate asks for a token; success or
 * failure shows up in DebugSystemPao lines. startSplashAct takes the URL off the intent and keeps
 * checking whether the game is open. It opens the URL once the game is open and drops it after
 * seventeen checks. App.isOpenGame is the shared flag the tests set to let the URL through.
 */
package com.jalnoren.plugin.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;
import com.jalnoren.test.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PluginFcmPushTest {

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void tokenIsRecordedAndReportedOnSuccess() {
        HostSettings.set("firebase.sender", "4711");
        new PluginFcmPush().onCreate();
        assertTrue(Loop.until(() -> logs("DebugSystemPao").contains("成功"), 5000));
        // The token event must carry a hex-and-dash token ending in the sender id; (?s) lets .*
        // cross the newlines between joined lines.
        assertTrue(logs("AiolosAnalytics").matches("(?s).*tof fcm=[-0-9a-f]+:4711.*"));
        assertTrue(logs("LogPao").contains("FCM Token:"));
    }

    @Test
    public void tokenFailureIsReportedWithoutToken() {
        // Without a sender, the token request fails and nothing is sent to analytics.
        HostSettings.set("firebase.sender", null);
        new PluginFcmPush().onCreate();
        assertTrue(Loop.until(() -> logs("DebugSystemPao").contains("失败"), 5000));
        assertEquals("", logs("AiolosAnalytics"));
    }

    @Test
    public void urlIsOpenedOnceTheGameOpens() {
        Intent intent = new Intent().putExtra("open_url", "jalnoren://game/7");
        new PluginFcmPush().startSplashAct(intent);
        // The extra is blanked on the intent as soon as it is read.
        assertEquals("", intent.getStringExtra("open_url"));
        // Sixteen seconds pass with the game closed, so nothing opens. The check after the flag is
        // set opens the URL with 4 as the last argument.
        Loop.advance(Duration.ofSeconds(16));
        assertEquals("", logs("PlatformSystem"));
        App.get().isOpenGame = true;
        Loop.advance(Duration.ofSeconds(1));
        assertEquals("openProtocol jalnoren://game/7 4", logs("PlatformSystem"));
    }

    @Test
    public void urlIsDroppedAfterSeventeenChecks() {
        new PluginFcmPush().startSplashAct(new Intent().putExtra("open_url", "jalnoren://game/7"));
        // After seventeen seconds the URL has already been dropped, so setting the flag later
        // opens nothing.
        Loop.advance(Duration.ofSeconds(17));
        App.get().isOpenGame = true;
        Loop.advance(Duration.ofSeconds(5));
        assertEquals("", logs("PlatformSystem"));
    }

    @Test
    public void emptyUrlDoesNothing() {
        App.get().isOpenGame = true;
        new PluginFcmPush().startSplashAct(new Intent().putExtra("open_url", ""));
        Loop.advance(Duration.ofSeconds(2));
        assertEquals("", logs("PlatformSystem"));
    }
}
