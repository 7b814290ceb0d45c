/*
 * Tests RewardedAdHelper's timing rules by putting a FakeAd into its private rewardedAd field
 * through reflection, so only the helper's own logic decides when loads and shows happen. The
 * AdManager listener records event names in order. TestEnv.advance moves the main-looper clock, so
 * each timeout is checked one millisecond before and exactly at its deadline.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.rewarded.RewardedAdBase;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RewardedHelperRulesTest {
    private final List<String> events = new ArrayList<>();
    private FakeAd ad;
    private RewardedAdHelper helper;

    /** A rewarded ad whose loads never answer unless the test says so. */
    static class FakeAd extends RewardedAdBase {
        /**
         * Counts only loadAd(boolean) calls; the String overload does nothing.
         */
        int loads;
        boolean ready;
        final List<String> shows = new ArrayList<>();

        FakeAd(Activity activity) {
            super(activity, "x");
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void loadAd(String networkName) {
        }

        @Override
        public void loadAd(boolean flag) {
            loads++;
        }

        @Override
        public void show(String placement) {
            shows.add(placement);
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestEnv.reset();
        Activity activity = TestEnv.startSdk(0);
        helper = new RewardedAdHelper(new AdManager(activity, null, "x", (type, event) -> events.add(event)));
        ad = new FakeAd(activity);
        // Swapping the field after construction makes every later call of the helper reach the
        // fake.
        Field field = RewardedAdHelper.class.getDeclaredField("rewardedAd");
        field.setAccessible(true);
        field.set(helper, ad);
    }

    @Test
    public void showAskedWhileNotReadyWaitsEightSecondsForALoad() {
        // A show while not ready starts one load and waits 8000 ms: at 7999 ms nothing is
        // reported, at 8000 ms show_failed is.
        helper.show("p");
        assertEquals(1, ad.loads);
        TestEnv.advance(7999);
        assertEquals(Arrays.asList(), events);
        TestEnv.advance(1);
        assertEquals(Arrays.asList("show_failed"), events);

        helper.show("q");
        // A load reported within the wait shows the pending placement q, which also emits shown.
        ad.ready = true;
        helper.onLoaded();
        TestEnv.advance(5000);
        assertEquals(Arrays.asList("q"), ad.shows);
        ad.ready = false;
        helper.show("r");
        TestEnv.advance(7999);
        assertEquals(Arrays.asList("show_failed", "shown"), events);
        TestEnv.advance(1);
        assertEquals(Arrays.asList("show_failed", "shown", "show_failed"), events);
    }

    @Test
    public void retriesBackOffTwoToSixtyFourSecondsAndAStuckLoadIsReleasedAfterSixty() {
        // A load that never answers blocks new loads for 60 s: at 59999 ms the second call is
        // dropped, at 60000 ms it goes out.
        helper.loadAd(false);
        TestEnv.advance(59999);
        helper.loadAd(false);
        assertEquals(1, ad.loads);
        TestEnv.advance(1);
        helper.loadAd(false);
        assertEquals(2, ad.loads);

        // Each failure schedules one retry after 2, 4, 8, 16, 32 and then 64 s; the seventh comes
        // 2 s later again, so the delay starts over after 64.
        for (int seconds : new int[]{2, 4, 8, 16, 32, 64, 2}) {
            int loads = ad.loads;
            helper.onLoadFailed("x", "No fill");
            TestEnv.advance(seconds * 1000L - 1);
            assertEquals(loads, ad.loads);
            TestEnv.advance(1);
            assertEquals(loads + 1, ad.loads);
        }
    }
}
