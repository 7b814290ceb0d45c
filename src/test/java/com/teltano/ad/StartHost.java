/*
 * Runs as a test that asserts nothing: it turns on SDK logging, lets the app run for about four
 * simulated seconds, then prints what happened.
 */
package com.teltano.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ads.AdLog;

/**
 * The host's part of the start command (see README): launches StartActivity and prints its screen
 * and the SDK's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    @Test
    public void start() throws InterruptedException {
        // Logging is switched on before launch so that start-up messages reach ShadowLog.
        AdLog.enabled = true;
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Forty rounds of 100 ms on the main looper give four seconds of simulated time; the 10 ms
        // real sleeps let background threads post their answers between rounds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OxAdSdk")) {
            System.out.println("OxAdSdk: " + item.msg);
        }
        System.out.println("Screen:\n" + ((TextView) activity.findViewById(R.id.status)).getText());
        System.out.println("interstitial ready: " + activity.adManager.isInterstitialReady()
                + ", rewarded ready: " + activity.adManager.isRewardedReady());
    }
}
