/*
 * Checks the MAX rewarded cache. Enabled ids load in parallel up to the configured count, are kept
 * by revenue and come back after close. A close without a reward still grants one on non-Google
 * networks, and on "Google AdMob" once the ad was open for 15 s. Other checks cover one failure
 * report per cycle, 60 s load timeouts counted from each load's start, refused shows, the forced
 * close of a silent ad, and that each format keeps its own timeout. Every test calls `start` after
 * setting up `StandInControl` and remote config, because `start` loads straight away.
 */
package ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.applovin.sdk.StandInControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.RewardedAdHelper;
import ads.interstitial.InterstitialAdBase;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardedRulesTest {
    /**
     * Shared with the `RecordingListener` installed in `start`, so each test reads every callback
     * from here.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private MaxRewardedAdHelper ad;

    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /**
     * Starts MAX (type 0), gets the singleton helper for these ids, listens, and runs one load
     * until pending work has finished.
     */
    private void start(String ids) {
        activity = TestEnv.startSdk(0);
        ad = MaxRewardedAdHelper.getInstance(activity, ids);
        ad.setListener(new RecordingListener(heard));
        ad.loadAd(false);
        TestEnv.settle();
    }

    private List<String> cachedIds() {
        List<String> ids = new ArrayList<>();
        for (Object o : ad.cachedAds) {
            ids.add(((RewardedAdHelper) o).getAdUnitId());
        }
        return ids;
    }

    /** Shows the head of the cache and lets it stay on screen for the given time. */
    private void showFor(long millis) {
        StandInControl.closeAfterMillis = millis;
        ad.show("p");
        // The extra 100 ms lets the display and close callbacks arrive after the ad has been open
        // for `millis`.
        TestEnv.advance(100 + millis);
    }

    @Test
    public void loadsAvailableIdsInParallelKeepsThemByRevenueAndReloadsAfterClose() {
        // c is disabled. Revenues b 0.05 and d 0.03, with none for a, give the expected order b,
        // d, a.
        TestEnv.remoteConfig("Ox_Disable_RV_Ids", "c");
        StandInControl.revenue.put("b", 0.05);
        StandInControl.revenue.put("d", 0.03);
        start("a,b,c,d");
        // The requests are sorted because parallel loads may go out in any order.
        assertEquals(Arrays.asList("a", "b", "d"), sorted(StandInControl.requests));
        assertEquals(Arrays.asList("b", "d", "a"), cachedIds());
        assertEquals(Arrays.asList("loaded"), heard);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            Matcher latency = Pattern.compile("Ad_Loaded .* latency=(\\d+)").matcher(item.msg);
            assertTrue(item.msg, !latency.find() || Long.parseLong(latency.group(1)) < 60000);
        }

        // Showing b reports its reward and close. b reloads and returns to the head, which makes 4
        // requests in all.
        showFor(0);
        assertEquals(Arrays.asList("loaded", "reward reward/null/1", "closed"), heard);
        TestEnv.waitUntil(() -> cachedIds().size() == 3);
        assertEquals(Arrays.asList("b", "d", "a"), cachedIds());
        assertEquals(4, StandInControl.requests.size());
    }

    @Test
    public void onlyTheParallelCountIsAskedWhileTheFirstFills() {
        // With a count of 1, only "a" is asked while its load is pending.
        TestEnv.remoteConfig("Ox_RV_Parallel_Count", "1");
        start("a,b,c");
        assertEquals(Arrays.asList("a"), StandInControl.requests);
    }

    @Test
    public void closeWithoutRewardRewardsOtherNetworksAndGoogleAfterFifteenSeconds() {
        // No ad grants a reward by itself. Revenue 0.05 makes "a" the first show. "g" is reported
        // as coming from "Google AdMob".
        StandInControl.grantReward = false;
        StandInControl.revenue.put("a", 0.05);
        StandInControl.networkName.put("g", "Google AdMob");
        start("a,g");
        // After its show, "a" cannot reload, so the later shows take "g".
        StandInControl.noFill.add("a");
        showFor(0);
        // "a" is closed at once and is still rewarded, because it is not Google. "g" closed after
        // 14000 ms gets no reward. "g" reloaded and closed after 15000 ms does get one.
        showFor(14000);
        assertEquals(Arrays.asList("loaded", "reward null/null/0", "closed", "closed"), heard);
        showFor(15000);
        assertEquals(Arrays.asList("loaded", "reward null/null/0", "closed", "closed", "reward null/null/0", "closed"), heard);
    }

    @Test
    public void listenerHearsOneFailurePerCycleAndLoadsTimeOutSixtySecondsAfterTheirStart() {
        StandInControl.noFill.addAll(Arrays.asList("a", "b"));
        start("a,b");
        // Both ids fail, and the listener hears one "fail" with the MAX message "No fill", which
        // has no period.
        assertEquals(Arrays.asList("fail No fill"), heard);
        StandInControl.noFill.clear();
        StandInControl.noAnswer.addAll(Arrays.asList("a", "b"));
        // The new load starts 30 s after the first cycle. Its timeout must count from its own
        // start: nothing at 59999 ms, one "_Floor_Timeout" failure at 60000 ms.
        TestEnv.advance(30000);
        ad.loadAd(false);
        TestEnv.settle();
        TestEnv.advance(59999);
        assertEquals(1, heard.size());
        TestEnv.advance(1);
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).endsWith("_Floor_Timeout"));
    }

    @Test
    public void showRefusesNotReadyOfflineAndLowMemoryAndSaysWhy() {
        StandInControl.noFill.add("a");
        start("a");
        ad.show("p");
        assertTrue(logged("error=Ad Not Ready, Reason: Ad load failed"));
        StandInControl.noFill.clear();
        ad.loadAd(false);
        TestEnv.settle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ad.show("p");
        shadowOf(cm).setActiveNetworkInfo(online);
        // A minimum of 1000000 is a threshold the device cannot meet, so the third show is refused
        // for memory.
        TestEnv.remoteConfig("Ox_Min_Memory_rewarded", "1000000");
        ad.show("p");
        TestEnv.advance(1000);
        assertEquals(Arrays.asList("fail No fill", "loaded", "error Network unavailable", "error Memory limit reached"), heard);
        assertTrue(logged("error=Network unavailable"));
        assertTrue(logged("Ad_Memory_Limited"));
        // The refused shows leave the loaded ad in the cache.
        assertTrue(ad.isReady());
    }

    @Test
    public void anAdThatNeverReportsDisplayIsClosedAfterTenSeconds() {
        StandInControl.noDisplay.add("a");
        start("a");
        ad.show("p");
        // The show itself starts `FullScreenAdHelperActivity`.
        Intent bound = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAdHelperActivity.class.getName(), bound.getComponent().getClassName());
        TestEnv.advance(9999);
        assertEquals(Arrays.asList("loaded"), heard);
        TestEnv.advance(1);
        // After 10000 ms with no display report, the helper is started again with `is_finish` set
        // to true, and the forced-close error is heard.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_finish", false));
        assertEquals(Arrays.asList("loaded", "error Ads black screen or white screen, forced to close."), heard);
    }

    /** A load, show and close of one format leave the other format's pending load timeout in place. */
    @Test
    public void eachFormatKeepsItsTimeoutWhileTheOtherLoadsAndCloses() {
        // "r" (rewarded) and "j" (interstitial) never answer.
        StandInControl.noAnswer.addAll(Arrays.asList("r", "j"));
        start("r");
        InterstitialAdBase filled = InterstitialAdBase.getInstance(activity, "i");
        filled.reload();
        TestEnv.waitUntil(filled::isReady);
        filled.show("p");
        // The interstitial "i" loads, shows and closes while the rewarded load is pending. The
        // rewarded timeout must still fire at 60000 ms with "0_Floor_Timeout".
        TestEnv.advance(60000);
        assertEquals(Arrays.asList("fail 0_Floor_Timeout"), heard);

        // The roles are reversed: the interstitial "j" is pending while the rewarded "r" fills,
        // shows and closes. After 60 s, j's timeout must still be logged.
        InterstitialAdBase.getInstance(activity, "j").reload();
        TestEnv.settle();
        StandInControl.noAnswer.remove("r");
        ad.loadAd(false);
        TestEnv.settle();
        showFor(0);
        TestEnv.advance(60000);
        assertTrue(logged("ad_unit_id=j, error=0_Floor_Timeout"));
    }

    /**
     * True when any message under tag "FA" contains the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Returns a naturally ordered copy, so the caller's list keeps its order.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }

    /**
     * Records rewarded callbacks as strings in the given list. `AdmobRewardedRulesTest` uses it
     * too.
     */
    static class RecordingListener extends RewardedAdListener {
        final List<String> heard;

        RecordingListener(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onRewardGranted(RewardInfo info) {
            // `RewardInfo`'s fields are read by name through reflection, so a null label or type
            // shows as "null".
            heard.add("reward " + field(info, "label") + "/" + field(info, "type") + "/" + field(info, "amount"));
        }

        @Override
        public void onDisplayFailed(String adUnitId, String msg) {
            heard.add("error " + msg);
        }

        @Override
        public void onLoadFailed(String adUnitId, String msg) {
            heard.add("fail " + msg);
        }

        @Override
        public void onLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onClosed() {
            heard.add("closed");
        }

        /**
         * A missing or renamed field ends in `IllegalStateException`, which fails the calling
         * test.
         */
        private static Object field(Object o, String name) {
            try {
                java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
