/*
 * Runs each banner rule on both mediation types, resetting the environment for each type inside
 * the test. A load walks the unit ids until one fills or the last fails. The view of a failed load
 * is destroyed, and so is the old view when every id fails. `show` moves the view between
 * containers, and pause hides it. A memory-limited show leaves the container alone, and SDK
 * callbacks reach the listener. Requests, no-fill sets and view fields are read from the SDK
 * classes matching the type.
 */
package app.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.BaseAdController;
import support.TestEnv;

/** Banner rules on both mediation types (0 MAX, 1 AdMob). */
@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {
    /**
     * Each listener callback as a short string. "fail" carries the unit id, because every failed
     * id is reported.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The banner's current view, captured at each load result, so that its later destroyed state
     * can be checked.
     */
    private final List<View> views = new ArrayList<>();
    private Activity act;
    private BaseBannerAd cur;

    /**
     * Resets everything for this type, creates the banner through `BaseBannerAd.create`, and
     * installs a listener that writes to `events` and `views`.
     */
    private BaseBannerAd banner(int type, String ids) {
        TestEnv.reset();
        events.clear();
        views.clear();
        act = TestEnv.startSdk(type);
        cur = BaseBannerAd.create(act, ids);
        cur.setListener(new BannerListener() {
            public void onDisplayFailed(String id, String msg) { events.add("error " + msg); }
            public void onLoadFailed(String id, String msg) { events.add("fail " + id); views.add(view(cur)); }
            public void onLoaded() { events.add("complete"); views.add(view(cur)); }
            public void onClicked() { events.add("click"); }
            public void onDisplayed() { events.add("display"); }
            public void onOpened() { events.add("open"); }
            public void onBannerExpanded() { events.add("expand"); }
            public void onBannerCollapsed() { events.add("collapse"); }
        });
        return cur;
    }

    /**
     * The view field depends on the subclass: `maxAdView` for MAX, `adView` for AdMob.
     */
    private static View view(BaseBannerAd b) {
        return b instanceof MaxBannerAd ? ((MaxBannerAd) b).maxAdView : ((AdMobBannerAd) b).adView;
    }

    private static Set<String> noFill(int type) {
        return type == 0 ? com.applovin.sdk.StandInControl.noFill : com.google.android.gms.ads.StandInControl.noFill;
    }

    private static List<String> requests(int type) {
        return type == 0 ? com.applovin.sdk.StandInControl.requests : com.google.android.gms.ads.StandInControl.requests;
    }

    /**
     * The request log and events are cleared first, so the assertions see only this load.
     */
    private void load(BaseBannerAd b, int type) {
        requests(type).clear();
        events.clear();
        b.reload();
        TestEnv.settle();
    }

    @Test
    public void loadWalksTheUnitListUntilAFillOrTheLastFailure() {
        for (int type = 0; type < 2; type++) {
            // The space in "b1, b2" is expected to be trimmed, since the requests are "b1" and
            // "b2".
            BaseBannerAd b = banner(type, "b1, b2");
            assertEquals(type == 0 ? MaxBannerAd.class : AdMobBannerAd.class, b.getClass());
            noFill(type).add("b1");
            load(b, type);
            assertEquals(Arrays.asList("fail b1", "complete"), events.subList(0, 2));
            assertEquals(Arrays.asList("b1", "b2"), requests(type));
            assertTrue(b.isReady());
            // b1's view was destroyed after it failed, and b2's view stays alive.
            assertTrue(destroyed(views.get(0)));
            View loaded = views.get(1);
            assertFalse(destroyed(loaded));
            noFill(type).add("b2");
            load(b, type);
            // When both ids fail, each failure is reported, the banner is not ready, and b2's
            // earlier view is destroyed.
            assertEquals(Arrays.asList("fail b1", "fail b2"), events);
            assertEquals(Arrays.asList("b1", "b2"), requests(type));
            assertFalse(b.isReady());
            assertTrue(destroyed(loaded));
        }
    }

    private static boolean destroyed(View v) {
        return v instanceof MaxAdView ? ((MaxAdView) v).destroyed : ((AdView) v).destroyed;
    }

    @Test
    public void anEmptyUnitListRequestsNothing() {
        for (int type = 0; type < 2; type++) {
            BaseBannerAd b = banner(type, "");
            load(b, type);
            assertTrue(requests(type).isEmpty());
            assertFalse(b.isReady());
        }
    }

    @Test
    public void showMovesTheViewIntoTheContainerAndPauseHidesAndStopsRefresh() {
        for (int type = 0; type < 2; type++) {
            BaseBannerAd b = banner(type, "b1");
            load(b, type);
            View v = view(b);
            FrameLayout first = new FrameLayout(act);
            FrameLayout second = new FrameLayout(act);
            second.addView(new TextView(act));
            // After the show, the loaded view is the first container's child. Pausing sets it to
            // `GONE`. On MAX it also turns off auto refresh, and `resume` turns it back on.
            b.show(first, "p");
            assertSame(v, first.getChildAt(0));
            b.pause();
            assertEquals(View.GONE, v.getVisibility());
            if (type == 0) {
                assertFalse(((MaxAdView) v).autoRefresh);
                b.resume();
                assertTrue(((MaxAdView) v).autoRefresh);
            }
            // Showing in a container that holds a `TextView` moves the view out of `first`. It
            // replaces the `TextView`, and the view is visible again.
            b.show(second, "p");
            assertEquals(0, first.getChildCount());
            assertEquals(1, second.getChildCount());
            assertSame(v, second.getChildAt(0));
            assertEquals(View.VISIBLE, v.getVisibility());
        }
    }

    @Test
    public void memoryLimitedShowSaysSoAndAttachesNothing() {
        for (int type = 0; type < 2; type++) {
            BaseBannerAd b = banner(type, "b1");
            // A threshold of 2000000000 is applied before the load. The show must then keep the
            // container's old child and leave the banner view `GONE`.
            TestEnv.remoteConfig("Ox_Min_Memory_banner", "2000000000");
            load(b, type);
            FrameLayout container = new FrameLayout(act);
            TextView old = new TextView(act);
            container.addView(old);
            b.show(container, "limited" + type);
            assertEquals(1, container.getChildCount());
            assertSame(old, container.getChildAt(0));
            assertEquals(View.GONE, view(b).getVisibility());
            String log = ShadowLog.getLogsForTag("FA").toString();
            // The placement name includes the type, so the log check can tell the two passes
            // apart.
            assertTrue(log, log.contains("Ad_Memory_Limited") && log.contains("limited" + type));
        }
    }

    @Test
    public void sdkEventsReachTheListener() {
        for (int type = 0; type < 2; type++) {
            BaseBannerAd b = banner(type, "b1");
            load(b, type);
            // On MAX, display, click, expand and collapse come through `maxListener`. On AdMob,
            // the test expects "display", "click" and "open" after calling only `onAdClicked` and
            // `onAdOpened`.
            if (b instanceof MaxBannerAd) {
                MaxBannerAd m = (MaxBannerAd) b;
                MaxAd ad = new MaxAd("b1", MaxAdFormat.BANNER.getAdaptiveSize(act));
                m.maxListener.onAdDisplayed(ad);
                m.maxListener.onAdClicked(ad);
                m.maxListener.onAdExpanded(ad);
                m.maxListener.onAdCollapsed(ad);
                assertEquals(Arrays.asList("complete", "display", "click", "expand", "collapse"), events);
            } else {
                AdMobBannerAd g = (AdMobBannerAd) b;
                g.adListener.onAdClicked();
                g.adListener.onAdOpened();
                assertEquals(Arrays.asList("complete", "display", "click", "open"), events);
            }
        }
    }

    @Test
    public void maxCopiesCachedExtrasToEachViewAndBidsApsForTheLastUnit() throws Exception {
        MaxBannerAd b = (MaxBannerAd) banner(0, "b1,b2");
        // Puts k=v into `BaseAdController`'s private `extraParameters` through reflection, before
        // the load.
        Field cache = BaseAdController.class.getDeclaredField("extraParameters");
        cache.setAccessible(true);
        ((Map<String, String>) cache.get(b)).put("k", "v");
        noFill(0).add("b1");
        load(b, 0);
        MaxAdView first = (MaxAdView) views.get(0);
        MaxAdView last = (MaxAdView) views.get(1);
        // Both the failed b1 view and the filled b2 view got the cached extra. Only b2, the last
        // unit, carries the APS "no bid" marker.
        assertEquals("v", first.extraParameters.get("k"));
        assertEquals("v", last.extraParameters.get("k"));
        assertNull(first.localExtraParameters.get("amazon_ad_error"));
        assertEquals("no bid", last.localExtraParameters.get("amazon_ad_error"));
    }
}
