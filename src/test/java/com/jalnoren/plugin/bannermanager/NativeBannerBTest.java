/*
 * Runs NativeBannerB under Robolectric, with a ContentServer serving one generated icon and
 * HostSettings supplying the AdMob ad's headline, body and image name. load builds a config for B2
 * whose extraInfo carries B1's config as JSON, sets the banner as an activity's content and waits
 * for the callback events. The tests then read the views, the AiolosAnalytics and MaterialInfo
 * logs, and, through reflection, the ads bound to B1's views.
 */
package com.jalnoren.plugin.bannermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jalnoren.app.HostSettings;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugin.bannermanager.bannerview.NativeBannerB;
import com.jalnoren.server.ContentServer;
import com.jalnoren.test.Loop;
import com.jalnoren.test.Touch;
import com.jalnoren.utils.UIUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerBTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private final List<String> events = new ArrayList<>();
    private final IBannerCallback callback = new IBannerCallback() {
        public void onRequest(String key) { events.add("request " + key); }
        public void onCreate(String key) { events.add("create " + key); }
        public void onExposure(String key) { events.add("exposure " + key); }
        public void onError(String key, String errorMsg) { events.add("error " + key + " " + errorMsg); }
    };

    @Before
    public void serve() throws Exception {
        // 60 by 20 pixels is a 3:1 shape, and the icon width asserted below is three times 40 dp.
        ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("icon.png"));
        server = new ContentServer(folder.getRoot());
        HostSettings.set("url.base", server.url());
        HostSettings.set("admob.headline", "A longer headline");
        HostSettings.set("admob.body", "Short body");
        HostSettings.set("admob.image", "icon.png");
    }

    @After
    public void stop() {
        server.stop();
    }

    private NativeBannerB load(String unitB2, String extraInfo) {
        // The config's own unit belongs to B2; extraInfo holds B1's config as JSON, which some
        // tests deliberately make malformed.
        AdConfigItemBean config = new AdConfigItemBean();
        config.advertiserType = "8";
        config.adUnitId = unitB2;
        config.extraInfo = extraInfo;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeBannerB banner = new NativeBannerB(activity, config, callback);
        activity.setContentView(banner);
        // More than one event means the request has been logged together with one answer, create
        // or error.
        assertTrue(Loop.until(() -> events.size() > 1, 10000));
        return banner;
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void bothHalvesLoadShowReportAndClick() {
        NativeBannerB banner = load("b2", "{\"advertiserType\":\"8\",\"adUnitId\":\"b1\"}");
        // All three banner events carry the key bannerB. The part keys such as 8_BannerB1 appear
        // only in the analytics log.
        assertEquals("[request bannerB, create bannerB, exposure bannerB]", events.toString());
        TextView title = banner.findViewById(R.id.tv_title);
        // Pins which text lands where: tv_title shows the body and tv_des shows the headline.
        assertEquals("Short body", title.getText().toString());
        assertEquals("A longer headline", ((TextView) banner.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_ad_tip).getVisibility());
        View icon = banner.findViewById(R.id.iv_icon);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.rl_banner1).getVisibility());
        assertEquals(UIUtil.dip2Px(40) * 3, icon.getLayoutParams().width);
        String analytics = logs("AiolosAnalytics");
        for (String part : new String[] {"8_BannerB1", "8_BannerB2"}) {
            assertTrue(analytics.contains("85892135-a2b6-48da-a01b-af59cf313ef4 [8, " + part + "]"));
            assertTrue(analytics.contains("31e4d726-5116-4e10-9745-540bc69999ca [成功, " + part + "]"));
        }
        // Exactly two MaterialInfo lines are logged before any click.
        assertEquals(2, ShadowLog.getLogsForTag("MaterialInfo").size());
        ((ViewGroup) banner.findViewById(R.id.rl_banner2)).getChildAt(0).performClick();
        title.performClick();
        // B1 is reached by a touch on its icon. Its click shows up as a separate B1 analytics
        // report and a MaterialInfo line for unit b1.
        Touch.tap(icon);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts the
        // matches. The click on B2's ad view and the click on the title give two.
        assertEquals(2, logs("AiolosAnalytics").split("2c8ef223-e018-4be3-b40f-36d61832f6f5 \\[8, 8_BannerB2]", -1).length - 1);
        assertTrue(logs("AiolosAnalytics").contains("2c8ef223-e018-4be3-b40f-36d61832f6f5 [8, 8_BannerB1]"));
        assertTrue(logs("MaterialInfo").contains("click 17 Admob null/b2 [A longer headline|Short body]"));
        assertTrue(logs("MaterialInfo").contains("click 17 Admob null/b1"));
    }

    /** The ad that B1's AdMob view shows. */
    private static UnifiedNativeAd shownAd(View adView) throws Exception {
        // Reads the view's private nativeAd field to find which ad B1 shows, so the test can check
        // whether that ad was destroyed.
        Field ad = UnifiedNativeAdView.class.getDeclaredField("nativeAd");
        ad.setAccessible(true);
        return (UnifiedNativeAd) ad.get(adView);
    }

    @Test
    public void reloadReplacesB1AndKeepsTheNewAdAlive() throws Exception {
        NativeBannerB banner = load("b2", "{\"advertiserType\":\"8\",\"adUnitId\":\"b1\"}");
        ViewGroup b1 = banner.findViewById(R.id.rl_banner1);
        View first = b1.getChildAt(0);
        assertFalse(shownAd(first).isDestroyed());
        events.clear();
        banner.loadAd();
        assertTrue(Loop.until(() -> events.size() > 1, 10000));
        // After the reload B1 holds exactly one child, a new view. The old view's ad is destroyed
        // and the new view's ad is not.
        assertEquals(1, b1.getChildCount());
        assertNotSame(first, b1.getChildAt(0));
        assertTrue(shownAd(first).isDestroyed());
        assertFalse(shownAd(b1.getChildAt(0)).isDestroyed());
    }

    @Test
    public void failingB2FailsTheBannerAndHidesB1() {
        // A blank B2 unit fails the whole banner: two events with the second an error, an
        // analytics line for 8_BannerB2, and B1 hidden even though its own config is fine.
        NativeBannerB banner = load(" ", "{\"advertiserType\":\"8\",\"adUnitId\":\"b1\"}");
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("error bannerB"));
        assertTrue(logs("AiolosAnalytics").contains("KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0 [8_BannerB2, 1]"));
        assertEquals(View.GONE, banner.findViewById(R.id.rl_banner1).getVisibility());
    }

    @Test
    public void b1FailingUnsupportedOrUnparsableLeavesTheBannerShown() {
        // An empty B1 unit is logged as a B1 failure, yet the banner is still created and exposed,
        // with B1 gone.
        NativeBannerB failed = load("b2", "{\"advertiserType\":\"8\",\"adUnitId\":\"\"}");
        assertEquals("[request bannerB, create bannerB, exposure bannerB]", events.toString());
        assertTrue(logs("AiolosAnalytics").contains("KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0 [8_BannerB1, 1]"));
        assertEquals(View.GONE, failed.findViewById(R.id.rl_banner1).getVisibility());
        events.clear();
        // Clearing the logs between banners limits each check to the banner just loaded.
        ShadowLog.clear();
        // BannerAdManager handles only advertiser type 8, so type 4 leaves B1 hidden without
        // changing the banner's events.
        NativeBannerB unsupported = load("b2", "{\"advertiserType\":\"4\",\"adUnitId\":\"x\",\"adFormat\":\"5\"}");
        assertEquals("[request bannerB, create bannerB, exposure bannerB]", events.toString());
        assertEquals(View.GONE, unsupported.findViewById(R.id.rl_banner1).getVisibility());
        events.clear();
        ShadowLog.clear();
        // With unparsable extraInfo, no B1 line reaches the analytics log at all.
        NativeBannerB unparsed = load("b2", "{not json");
        assertEquals("[request bannerB, create bannerB, exposure bannerB]", events.toString());
        assertFalse(logs("AiolosAnalytics").contains("BannerB1"));
        assertEquals(View.GONE, unparsed.findViewById(R.id.rl_banner1).getVisibility());
    }
}
