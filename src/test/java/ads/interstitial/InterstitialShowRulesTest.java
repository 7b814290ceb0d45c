/*
 * Checks how an interstitial show can fail. On both mediation types a show is refused when the ad
 * is not ready, when there is no active network, or when the memory threshold is crossed, and the
 * reason is reported. A refused show leaves a loaded ad in place. On MAX, an ad that never reports
 * display is closed after 10 s by starting `FullScreenAdHelperActivity` with `is_finish`. Listener
 * events are read through `Recorder`, and the reasons logged under tag "FA" through `ShadowLog`.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adsdk.android.ads.FullScreenAdHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class InterstitialShowRulesTest {
    /**
     * The display-failed message heard when an ad is closed by force.
     */
    private static final String BLACK = "error Ads black screen or white screen, forced to close.";

    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /**
     * Picks the no-fill set of the SDK that matches the mediation type: 0 for AppLovin, otherwise
     * Google.
     */
    private static Set<String> noFill(int type) {
        return type == 0 ? com.applovin.sdk.StandInControl.noFill : com.google.android.gms.ads.StandInControl.noFill;
    }

    /** On both mediation types a show is refused when not ready, offline or memory-limited, with the reason. */
    @Test
    public void showRefusesAndSaysWhy() {
        for (int type = 0; type < 2; type++) {
            TestEnv.reset();
            // Logs from the earlier loop pass are cleared, so the "FA" check below sees only this
            // type's messages.
            ShadowLog.clear();
            Activity activity = TestEnv.startSdk(type);
            // "a" fails to load, so the first show is refused with the load-failure reason.
            noFill(type).add("a");
            InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "a");
            Recorder recorder = Recorder.on(ad);
            ad.reload();
            TestEnv.settle();
            ad.show("p");
            TestEnv.settle();
            assertTrue(ShadowLog.getLogsForTag("FA").stream()
                    .anyMatch(i -> i.msg.contains("error=Ad Not Ready, Reason: Ad load failed")));

            // Filling is allowed again and the ad reloads, so the later refusals come from the
            // network or memory checks and not from a missing ad.
            noFill(type).clear();
            ad.reload();
            TestEnv.settle();
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network info, the show must be refused with "Network unavailable".
            shadowOf(cm).setActiveNetworkInfo(null);
            ad.show("p");
            TestEnv.settle();
            // The network is restored before the memory check, so the last refusal can only come
            // from the memory limit.
            shadowOf(cm).setActiveNetworkInfo(network);
            // `Integer.MAX_VALUE` as the minimum memory is a threshold the device cannot meet.
            TestEnv.remoteConfig("Ox_Min_Memory_interstitial", String.valueOf(Integer.MAX_VALUE));
            ad.show("p");
            TestEnv.settle();
            assertEquals("[fail, complete, error Network unavailable, error Memory limit reached]",
                    recorder.events.toString());
            // None of the refused shows used up the cached ad.
            assertTrue(ad.isReady());
        }
    }

    /** An ad that never reports display is closed through the helper activity after 10 s; one that does is left alone. */
    @Test
    public void blackScreenCheckClosesSilentAdAfterTenSeconds() {
        Activity activity = TestEnv.startSdk(0);
        // "a" never reports display. Its revenue of 0.02 puts it ahead of "b", which has no
        // revenue set, so the first show takes "a".
        com.applovin.sdk.StandInControl.noDisplay.add("a");
        com.applovin.sdk.StandInControl.revenue.put("a", 0.02);
        InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "a,b");
        Recorder recorder = Recorder.on(ad);
        ad.reload();
        TestEnv.waitUntil(() -> ad.cachedAds.size() == 2);
        ad.show("p");
        // At 9999 ms the ad has not been closed yet. The next millisecond starts the helper
        // activity with `is_finish` set to true.
        TestEnv.advance(9999);
        assertFalse(recorder.events.contains(BLACK));
        TestEnv.advance(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAdHelperActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_finish", false));

        // This show takes "b", which does report display. After 10 s there is no second forced
        // close, only displayed and closed.
        ad.show("p");
        TestEnv.advance(10000);
        assertEquals("[complete, " + BLACK + ", displayed, closed]", recorder.events.toString());
    }
}
