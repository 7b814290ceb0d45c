/*
 * Runs the game-facing interstitial path through `AdManager` for mediation types 0 and 1, from a
 * fresh environment each time. It waits for a ready ad, shows it, checks the displayed and closed
 * callbacks, then waits for a new ad to become ready.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teltano.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {
    /** The game loads, shows and gets back a ready interstitial, on MAX and on AdMob. */
    @Test
    public void gameShowsInterstitialAndItReloads() {
        for (int type = 0; type < 2; type++) {
            TestEnv.reset();
            Activity activity = TestEnv.startSdk(type);
            List<String> events = new ArrayList<>();
            // Interstitial ids "i1,i2" with no rewarded ids. Each callback is recorded as "type
            // event".
            AdManager manager = new AdManager(activity, "i1,i2", "", (t, e) -> events.add(t + " " + e));
            manager.init();
            TestEnv.waitUntil(manager::isInterstitialReady);
            manager.showInterstitial("level_end");
            // 200 ms is enough for both the display and the close callbacks to arrive.
            TestEnv.advance(200);
            assertEquals("[interstitial displayed, interstitial closed]", events.toString());
            // After the close, a new interstitial must become ready by itself.
            TestEnv.waitUntil(manager::isInterstitialReady);
        }
    }
}
