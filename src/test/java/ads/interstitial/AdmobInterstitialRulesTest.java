/*
 * Checks the AdMob interstitial load cycle. Unit ids are requested one after another, backoff
 * timing applies after a full round fails, and a returning network starts a new round at once. It
 * also checks that an empty id list sends no request for either format. The request log in
 * `StandInControl` is the record that every assertion reads.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.StandInControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.rewarded.AdmobRewardedAdHelper;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialRulesTest {
    /**
     * Ids are tried in order; the last failure backs off 2, 4 ... 64 s, then stops; the network's
     * return restarts at once, and a failed id moves on to the next.
     */
    @Test
    public void triesIdsInOrderBacksOffAndRestartsWhenOnline() {
        TestEnv.reset();
        Activity activity = TestEnv.startSdk(1);
        // All three ids return no fill, so each round walks a, b, c and ends in failure.
        StandInControl.noFill.addAll(List.of("a", "b", "c"));
        InterstitialAdBase ad = InterstitialAdBase.getInstance(activity, "a,b,c");
        Recorder recorder = Recorder.on(ad);
        ad.reload();
        TestEnv.settle();
        assertEquals("[a, b, c]", StandInControl.requests.toString());
        // Retry n waits `1000 << n` ms after the previous round. For retry 1, 1999 ms pass with no
        // request and the 2000th ms starts the round. Retries 1–6 cover 2 to 64 s. Retry 7 (128 s)
        // must send nothing, because backoff stops after 64 s.
        for (int retry = 1; retry <= 7; retry++) {
            StandInControl.requests.clear();
            TestEnv.advance((1000L << retry) - 1);
            assertTrue(StandInControl.requests.isEmpty());
            TestEnv.advance(1);
            assertEquals("retry " + retry, retry < 7 ? "[a, b, c]" : "[]", StandInControl.requests.toString());
        }

        // Now only c fills. Going offline and back online starts a round immediately, with no
        // wait. a and b fail again and c loads.
        StandInControl.noFill.remove("c");
        TestEnv.network(false);
        TestEnv.network(true);
        assertEquals("[a, b, c]", StandInControl.requests.toString());
        // Only one "fail" is heard across the first round and all six retries, and the "complete"
        // comes from c.
        assertEquals("[fail, complete]", recorder.events.toString());
        assertTrue(ad.isReady());
    }

    /** With no ad unit ids, neither format requests anything. */
    @Test
    public void anEmptyUnitListRequestsNothing() {
        TestEnv.reset();
        Activity activity = TestEnv.startSdk(1);
        // An empty id string is given to both the interstitial and the rewarded helper.
        InterstitialAdBase.getInstance(activity, "").reload();
        new AdmobRewardedAdHelper(activity, "").loadAd(false);
        TestEnv.settle();
        assertTrue(StandInControl.requests.isEmpty());
    }
}
