/*
 * Runs AdmobManager under Robolectric with a fresh singleton for each test and a proxy callback
 * that logs every call as text. load waits for the answer naming a unit, and openScreen follows
 * the started intent into UnifiedNativeAdActivity. The tests then compare the logged calls with
 * isReady, check whether an older ad was destroyed and check whether the screen finishes.
 */
package com.jalnoren.plugin.admob.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.admob.R;
import com.jalnoren.plugin.admob.activity.UnifiedNativeAdActivity;
import com.jalnoren.test.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobManagerTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Logs each callback method with its first two arguments: loadSuccess called with Admob and
     * unit-a becomes "loadSuccess Admob unit-a", the form every assertion compares.
     */
    private final IInterstitialCallback callback = (IInterstitialCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{IInterstitialCallback.class}, (p, m, a) -> {
                calls.add(m.getName() + " " + a[0] + " " + a[1]);
                return null;
            });
    private AdmobManager manager;

    @Before
    public void setUp() throws Exception {
        HostSettings.set("admob.headline", "Headline");
        // Clearing the static instance makes getInstance build a new manager, so an ad loaded by
        // an earlier test cannot answer isReady here.
        Field instance = AdmobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = AdmobManager.getInstance();
    }

    /**
     * Waits up to 5000 ms until the newest logged call contains a space followed by the unit. For
     * the blank unit " " that means two spaces, which "loadFailure Admob  " contains.
     */
    private void load(String unit) {
        manager.load(App.get(), "key", unit, callback);
        assertTrue(Loop.until(() -> !calls.isEmpty() && calls.get(calls.size() - 1).contains(" " + unit), 5000));
    }

    /**
     * The started intent is read from the host activity's record, so openNativeAdActivity has to
     * start the screen from the activity that is up. The screen is then built from that same
     * intent.
     */
    private ActivityController<UnifiedNativeAdActivity> openScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.openNativeAdActivity();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UnifiedNativeAdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UnifiedNativeAdActivity.class, started).setup();
    }

    @Test
    public void newerAdReplacesAndDestroysTheOlder() {
        load("unit-a");
        assertTrue(manager.isReady("unit-a"));
        assertFalse(manager.isReady("unit-b"));
        UnifiedNativeAd first = manager.getNativeAd();
        load("unit-b");
        assertTrue(first.isDestroyed());
        assertFalse(manager.isReady("unit-a"));
        assertTrue(manager.isReady("unit-b"));
        assertEquals(Arrays.asList("loadSuccess Admob unit-a", "loadSuccess Admob unit-b"), calls);
    }

    /**
     * The blank and unit-a loads are not awaited, and only two answers reach the log. unit-a,
     * replaced by unit-b before it answered, reports nothing, and unit-b alone is ready.
     */
    @Test
    public void answersForUnitsALaterLoadReplacedAreNotTakenForIt() {
        manager.load(App.get(), "key", " ", callback);
        manager.load(App.get(), "key", "unit-a", callback);
        load("unit-b");
        assertEquals(Arrays.asList("loadFailure Admob  ", "loadSuccess Admob unit-b"), calls);
        assertTrue(manager.isReady("unit-b"));
    }

    @Test
    public void blankUnitFailsAndIsNotReady() {
        load(" ");
        assertEquals(Arrays.asList("loadFailure Admob  "), calls);
        assertFalse(manager.isReady(" "));
    }

    @Test
    public void screenShowsTheAdAndItsCloseDropsTheAd() {
        load("unit-a");
        ActivityController<UnifiedNativeAdActivity> screen = openScreen();
        TextView headline = screen.get().findViewById(R.id.tv_headline);
        assertEquals("Headline", headline.getText().toString());
        headline.performClick();
        // The user comes back from the ad's page: the ad closes.
        screen.pause().resume();
        assertEquals(Arrays.asList("loadSuccess Admob unit-a", "sendShowCb Admob unit-a",
                "sendClickCb Admob unit-a", "sendCloseCb Admob unit-a"), calls);
        assertFalse(manager.isReady("unit-a"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void closeButtonReportsTheClose() {
        load("unit-a");
        ActivityController<UnifiedNativeAdActivity> screen = openScreen();
        screen.get().findViewById(R.id.tv_close).performClick();
        assertEquals("sendCloseCb Admob unit-a", calls.get(calls.size() - 1));
        assertTrue(screen.get().isFinishing());
    }
}
