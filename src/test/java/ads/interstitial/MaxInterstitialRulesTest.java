/*
 * Checks the MAX interstitial cache. Enabled ids load in parallel up to the configured count, and
 * the last id goes through APS. The cache stays ordered by revenue, and a show takes its head. The
 * closed ad reloads without a new "complete", unless its id has been disabled since. A load with
 * no answer fails after 60 s, and a failed load is reported only once.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.StandInControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.MaxInterstitialLoader;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialRulesTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /**
     * Reads the unit id of each cache entry in cache order, so the assertions see the revenue
     * ordering.
     */
    private static List<String> cachedIds(InterstitialAdBase ad) {
        List<String> ids = new ArrayList<>();
        for (Object loader : ad.cachedAds) {
            ids.add(((MaxInterstitialLoader) loader).getAdUnitId());
        }
        return ids;
    }

    /**
     * Enabled ids load in parallel (the last one through APS), the cache keeps them by revenue,
     * a show takes the head, and the closed ad reloads itself unreported unless disabled.
     */
    @Test
    public void loadsEnabledIdsAndCachesByRevenue() {
        // "d" is disabled and must never be requested.
        TestEnv.remoteConfig("Ox_Disable_Inter_Ids", "d");
        Activity activity = TestEnv.startSdk(0);
        // With revenues b 0.03, c 0.02 and a 0.01, the cache order is expected to be b, c, a.
        StandInControl.revenue.put("a", 0.01);
        StandInControl.revenue.put("b", 0.03);
        StandInControl.revenue.put("c", 0.02);
        InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "a,d,b,c");
        Recorder recorder = Recorder.on(ad);
        ad.reload();
        TestEnv.waitUntil(() -> ad.cachedAds.size() == 3);
        // Compared as sets, because parallel loads may be requested in any order.
        assertEquals(new HashSet<>(List.of("a", "b", "c")), new HashSet<>(StandInControl.requests));
        // Three loads give one "complete".
        assertEquals("[complete]", recorder.events.toString());
        assertEquals("[b, c, a]", cachedIds(ad).toString());
        // Index 1 holds "c", the last enabled id in "a,d,b,c". The APS path marks it "no bid".
        MaxInterstitialLoader aps = (MaxInterstitialLoader) ad.cachedAds.get(1);
        assertEquals("no bid", aps.interstitialAd.localExtraParameters.get("amazon_ad_error"));

        // b's revenue drops to 0.02 before the show. The show takes b, and b reloads after close.
        // b ties with c and is placed after it, giving c, b, a, and no extra "complete" is heard.
        StandInControl.revenue.put("b", 0.02);
        ad.show("p");
        TestEnv.advance(200);
        assertEquals("[complete, displayed, closed]", recorder.events.toString());
        assertEquals("[c, b, a]", cachedIds(ad).toString());
        int loadedB = 0;
        // The test expects every Ad_Loaded latency to be under 60000 ms, and exactly one Ad_Loaded
        // log for b.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            Matcher m = Pattern.compile("Ad_Loaded .*ad_unit_id=(\\w+).* latency=(\\d+)").matcher(item.msg);
            if (m.find()) {
                assertTrue(item.msg, Long.parseLong(m.group(2)) < 60000);
                loadedB += m.group(1).equals("b") ? 1 : 0;
            }
        }
        assertEquals(1, loadedB);

        // c is disabled now, so after it is shown and closed it is not requested again. Only b and
        // a stay in the cache.
        TestEnv.remoteConfig("Ox_Disable_Inter_Ids", "d,c");
        StandInControl.requests.clear();
        ad.show("p");
        TestEnv.advance(200);
        assertEquals("[b, a]", cachedIds(ad).toString());
        assertTrue(StandInControl.requests.isEmpty());
    }

    /** Only the configured number of ids load at once; a load with no answer fails after 60 s. */
    @Test
    public void loadsAsManyAtOnceAsConfiguredAndTimesOut() {
        // Only two loads may run at once.
        TestEnv.remoteConfig("Ox_Inter_Parallel_Count", "2");
        Activity activity = TestEnv.startSdk(0);
        StandInControl.noAnswer.addAll(List.of("a", "b", "c"));
        InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "a,b,c");
        Recorder recorder = Recorder.on(ad);
        ad.reload();
        TestEnv.settle();
        // a and b start at 0 and get no answer. At 59999 ms they are still the only requests. At
        // 60000 ms their timeout frees a slot and c is requested third.
        TestEnv.advance(59999);
        assertEquals(new HashSet<>(List.of("a", "b")), new HashSet<>(StandInControl.requests));
        TestEnv.advance(1);
        assertEquals("c", StandInControl.requests.get(2));
        assertTrue(recorder.events.isEmpty());
        TestEnv.advance(60000);
        // c times out at 120000 ms. Only then is a single "fail" heard for the whole round.
        assertEquals("[fail]", recorder.events.toString());
    }

    /** A load that failed is reported once: its timeout does not report it again. */
    @Test
    public void failedLoadIsNotReportedAgainByItsTimeout() {
        Activity activity = TestEnv.startSdk(0);
        StandInControl.noFill.add("x");
        InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "x");
        ad.reload();
        TestEnv.settle();
        // x fails at once with no fill. Its 60 s timeout must not add a second Ad_Failed log.
        TestEnv.advance(60000);
        int failed = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            failed += item.msg.startsWith("logEvent Ad_Failed") ? 1 : 0;
        }
        assertEquals(1, failed);
    }
}
