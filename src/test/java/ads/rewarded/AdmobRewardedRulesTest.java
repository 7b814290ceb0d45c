/*
 * Checks the AdMob rewarded cycle. Ids are requested in order, the listener hears one failure per
 * round, retries wait 2 s and then 4 s, a fill delivers a reward on show, and a returning network
 * starts a new round at once. Requests are counted through the log in `StandInControl`.
 */
package ads.rewarded;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.ads.StandInControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedRulesTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void idsAreTriedInOrderThenBackOffAndNetworkReturnRestarts() {
        List<String> heard = new ArrayList<>();
        Activity activity = TestEnv.startSdk(1);
        AdmobRewardedAdHelper ad = new AdmobRewardedAdHelper(activity, "r1,r2");
        // Uses the same recording listener as the MAX rewarded tests.
        ad.setListener(new MaxRewardedRulesTest.RecordingListener(heard));
        StandInControl.noFill.addAll(Arrays.asList("r1", "r2"));
        ad.loadAd(false);
        TestEnv.settle();
        // The first round requests r1 and then r2. It reports a single failure, carrying the AdMob
        // message "No fill.".
        assertEquals(Arrays.asList("r1", "r2"), StandInControl.requests);
        assertEquals(Arrays.asList("fail No fill."), heard);

        // The first retry comes 2000 ms after the failure, bringing the total to 4 requests.
        TestEnv.advance(2000);
        assertEquals(4, StandInControl.requests.size());
        StandInControl.noFill.remove("r2");
        // The second retry waits 4000 ms. At 3999 ms nothing more is sent, and the next
        // millisecond sends r1 (fails) and r2 (now fills).
        TestEnv.advance(3999);
        assertEquals(4, StandInControl.requests.size());
        TestEnv.advance(1);
        assertEquals(Arrays.asList("r1", "r2", "r1", "r2", "r1", "r2"), StandInControl.requests);
        assertEquals(Arrays.asList("fail No fill.", "loaded"), heard);

        ad.show("p");
        TestEnv.advance(100);
        // The reward is recorded as label/type/amount, read from `RewardInfo`'s fields.
        assertEquals("reward null/coins/1", heard.get(2));

        StandInControl.noFill.add("r2");
        ad.loadAd(false);
        TestEnv.settle();
        // After this load the count is 8. While offline, 10 s pass with no retry. When the network
        // returns, r1 and r2 are requested at once, making 10.
        TestEnv.network(false);
        TestEnv.advance(10000);
        assertEquals(8, StandInControl.requests.size());
        TestEnv.network(true);
        assertEquals(10, StandInControl.requests.size());
    }
}
