/*
 * Runs the game-facing rewarded path through `AdManager` on MAX (0) and AdMob (1), from a fresh
 * environment each time. It waits for a ready ad, shows it, checks that shown, displayed, reward
 * and closed come in that order, then waits for the next ad to become ready.
 */
package ads.rewarded;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teltano.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RewardedJobTest {
    /** On each mediation the game's rewarded ad loads, shows, rewards, closes and loads again. */
    @Test
    public void gameShowsARewardedAdOnBothMediations() {
        for (int type = 0; type < 2; type++) {
            TestEnv.reset();
            List<String> events = new ArrayList<>();
            Activity activity = TestEnv.startSdk(type);
            // No interstitial ids are passed, and the rewarded ids are "r1,r2".
            AdManager manager = new AdManager(activity, null, "r1,r2", (t, e) -> events.add(t + " " + e));
            manager.init();
            TestEnv.waitUntil(manager::isRewardedReady);
            manager.showRewarded("level_end");
            // 1000 ms is enough for all four rewarded callbacks.
            TestEnv.advance(1000);
            assertEquals(Arrays.asList("rewarded shown", "rewarded displayed", "rewarded reward", "rewarded closed"),
                    events);
            TestEnv.waitUntil(manager::isRewardedReady);
        }
    }
}
