/*
 * Drives the BannerManager singleton through its ad-config chain and its banner views under
 * Robolectric. Results are checked through the loaded adapter, the views' children and the
 * analytics lines logged under the AiolosAnalytics tag. Each test gives the manager a config list
 * with loadAdConfigs, then uses Loop to run the main looper until the chain, which works on other
 * threads, reaches the asserted state. The manager is one shared instance, so setUp resets its
 * loading index and current banner before every test.
 */
package com.jalnoren.plugin.bannermanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.jalnoren.app.HostSettings;
import com.jalnoren.base.BaseRetryBanner;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.bannermanager.ads.wrapper.NativeAdWrapper;
import com.jalnoren.plugin.bannermanager.bannerview.RetryBannerView;
import com.jalnoren.plugin.bannermanager.base.AdvertiserAdapter;
import com.jalnoren.test.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    /**
     * Event id logged for each ad request. Its trailing space separates it from the bracketed
     * arguments, as in REQUEST + "[8, 8_native-1]".
     */
    private static final String REQUEST = "85892135-a2b6-48da-a01b-af59cf313ef4 ";
    private static final BannerManager MANAGER = BannerManager.INSTANCE;
    private Activity activity;

    @Before
    public void setUp() {
        // A blank headline leaves the view without an ad (third test), so both values are set for
        // the tests that expect an ad to be shown.
        HostSettings.set("admob.headline", "Headline");
        HostSettings.set("admob.body", "Body");
        // -1 is the index the manager holds when no load is running; the third test waits for it
        // to return to -1 to know the chain has ended.
        MANAGER.setLoadingIndex(-1);
        MANAGER.setCurrentBanner(null);
        // Activity whose content view the second test swaps to attach and detach a banner.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdConfigItemBean config(String type, String unit, String format) {
        AdConfigItemBean bean = new AdConfigItemBean();
        bean.advertiserType = type;
        bean.adUnitId = unit;
        bean.adFormat = format;
        return bean;
    }

    /**
     * Messages logged under the analytics tag, in logging order and joined by newlines, so a test
     * can match a whole sequence or only its tail.
     */
    private static String events() {
        return ShadowLog.getLogsForTag("AiolosAnalytics").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void chainLeavesOutUnsupportedAndInvalidConfigsAndMovesPastAFailure() {
        // Expected trace: the blank-but-not-empty unit " " is requested and fails, the type 3
        // config and the empty unit log no events, and native-1 (format 5) is requested and
        // succeeds. Each event's second argument is the type and unit joined by an underscore.
        MANAGER.loadAdConfigs(Arrays.asList(config("8", " ", "1"), config("3", "other", "1"),
                config("8", "", "1"), config("8", "native-1", "5")));
        assertTrue(Loop.until(() -> MANAGER.getLoadedAdapter() != null, 5000));
        AdvertiserAdapter adapter = MANAGER.getLoadedAdapter();
        assertEquals("native-1", adapter.getProxy().getAdConfigItem().adUnitId);
        assertTrue(adapter.getAd() instanceof NativeAdWrapper);
        String events = events();
        assertEquals(REQUEST + "[8, 8_ ]\n"
                + "31e4d726-5116-4e10-9745-540bc69999ca [失败, 8_ ]\n"
                + "KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0 [8_ , 1]\n"
                + REQUEST + "[8, 8_native-1]\n"
                + "31e4d726-5116-4e10-9745-540bc69999ca [成功, 8_native-1]", events);
    }

    @Test
    public void viewWaitsForTheAdThenBindsItAndReportsItsEvents() {
        MANAGER.loadAdConfigs(Collections.singletonList(config("8", "banner-1", "1")));
        // No ad is loaded yet, so the view comes back empty and is kept as the current banner
        // until one arrives.
        RetryBannerView waiting = (RetryBannerView) MANAGER.createBannerView();
        assertEquals(0, waiting.getChildCount());
        assertSame(waiting, MANAGER.getCurrentBanner());
        // Once the ad loads, it is bound into the waiting view, which then stops being the current
        // banner.
        assertTrue(Loop.until(() -> waiting.getChildCount() == 1, 5000));
        assertNull(MANAGER.getCurrentBanner());
        assertTrue(events().endsWith("51a4b0b9-e21a-404b-91f8-de880fd2e663 [8, 8_banner-1]\n"
                + "S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B [Banner广告, 8_banner-1]"));

        AdView ad = (AdView) waiting.getChildAt(0);
        // Clicking the ad's inner view logs a click event for the same unit.
        ad.getChildAt(0).performClick();
        assertTrue(events().endsWith("2c8ef223-e018-4be3-b40f-36d61832f6f5 [8, 8_banner-1]"));
        // Pause and resume on the banner view are passed on to its AdView.
        waiting.onPause();
        assertTrue(ad.isPaused());
        waiting.onResume();
        assertFalse(ad.isPaused());

        // The shown ad was handed to the view, so the next one loads; once it has, a new view binds it at once.
        assertTrue(Loop.until(() -> MANAGER.getLoadedAdapter() != null, 5000));
        RetryBannerView ready = (RetryBannerView) MANAGER.createBannerView();
        assertEquals(1, ready.getChildCount());
        // A view that binds an ad at once is not kept as the current banner.
        assertNull(MANAGER.getCurrentBanner());

        activity.setContentView(waiting);
        MANAGER.setCurrentBanner(ready);
        // Replacing the content detaches the waiting view. The asserts show that this clears the
        // current banner, although it was set to the other view, and empties the ad.
        activity.setContentView(new View(activity));
        assertNull(MANAGER.getCurrentBanner());
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void viewMadeWhileNothingIsServedShowsTheAdARetryLoads() {
        // With a blank headline, the load ends without an ad being served.
        HostSettings.set("admob.headline", "");
        MANAGER.loadAdConfigs(Collections.singletonList(config("8", "banner-2", "1")));
        RetryBannerView view = (RetryBannerView) MANAGER.createBannerView();
        // The index back at -1 marks the end of the chain, so the view has been given nothing.
        assertTrue(Loop.until(() -> MANAGER.getLoadingIndex() == -1, 5000));
        assertEquals(0, view.getChildCount());
        HostSettings.set("admob.headline", "Headline");
        // Moving the clock on by the retry interval makes the empty view ask again, now that a
        // headline is set.
        Loop.advance(Duration.ofMillis(BaseRetryBanner.RETRY_MS));
        assertTrue(Loop.until(() -> view.getChildCount() == 1, 5000));
    }
}
