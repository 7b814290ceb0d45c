package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.StandInControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {
    private static void expectLoadAfter(long seconds) {
        StandInControl.requests.clear();
        TestEnv.advance(seconds * 1000 - 1);
        assertEquals("none before " + seconds + " s", 0, StandInControl.requests.size());
        TestEnv.advance(1);
        assertEquals("one at " + seconds + " s", 1, StandInControl.requests.size());
    }

    /**
     * Failed loads are retried after 2, 4 ... 64 s and then every 64 s; a show of an ad that is not
     * ready says so and reloads at once, and the backoff starts again from 2 s.
     */
    @Test
    public void retriesWithCappedBackoffAndShowReloadsWhenNotReady() {
        TestEnv.reset();
        Activity activity = TestEnv.startSdk(0);
        StandInControl.noFill.add("a");
        AdManager manager = new AdManager(activity, "a", "", null);
        manager.init();
        TestEnv.settle();
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            expectLoadAfter(seconds);
        }

        StandInControl.requests.clear();
        manager.showInterstitial("p");
        TestEnv.settle();
        assertEquals(1, StandInControl.requests.size());
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(i -> i.msg.contains("error=Ad not ready, Reason: Ad load failed, placement=p")));
        expectLoadAfter(2);
    }
}
