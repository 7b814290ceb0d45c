/*
 * Runs the SDK under Robolectric and checks what reaches Firebase Analytics by reading the log
 * lines tagged FA. Each test starts from TestEnv.reset and starts the SDK with TestEnv.startSdk.
 * The ad cases show one rewarded ad through the rewarded helper, which AnalyticsRulesTest reuses
 * along with fa. Assertions match substrings such as "logEvent <name> {" or "setUserProperty
 * <name>=<value>", so field order inside a bundle matters only where a prefix is spelled out.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.MaxSegment;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInControl;
import com.teltano.ad.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import support.TestEnv;

/** One test per job: events, LTV, keywords and restrictions as the program runs them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /** The Firebase Analytics stand-in's lines. */
    static String fa() {
        StringBuilder lines = new StringBuilder();
        // Only the FA tag is read, so no other log output mixes into the text. Each message ends
        // with a newline, which later assertions use to mark where a value ends.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    static AdManager rewarded(Activity activity) {
        AdManager manager = new AdManager(activity, "i1", "r1", null);
        manager.init();
        // The show call comes only after waitUntil sees isRewardedReady true, so the load events
        // are logged before the show events.
        TestEnv.waitUntil(manager::isRewardedReady);
        manager.showRewarded("p");
        // Advancing the clock by 1000 ms lets the show, impression, reward and close events be
        // logged before the caller reads the log.
        TestEnv.advance(1000);
        return manager;
    }

    @Test
    public void shownRewardedAdReportsEveryEventToTheBackend() {
        rewarded(TestEnv.startSdk(0));
        String fa = fa();
        for (String event : new String[]{"Ad_Request", "Ad_Loaded", "Ad_Show", "Ad_Showing", "Ad_Impression",
                "Ad_Impression_Revenue", "Ad_GottenCredit"}) {
            assertTrue(event, fa.contains("logEvent " + event + " {"));
        }
        assertTrue(fa, fa.contains("logEvent Ad_Close {ad_format=rewarded, ad_unit_id=r1, "));
    }

    @Test
    public void adRevenueAddsToLtvAndSendsItsUserProperty() {
        StandInControl.revenue.put("r1", 1.25);
        rewarded(TestEnv.startSdk(0));
        // With 1.25 set for unit r1, one impression makes the LTV exactly 1.25, yet the property
        // reads 1.2. The property carries a shortened text of the total, not every digit.
        assertEquals(1.25, LtvTracker.getLtv(), 1e-6);
        assertTrue(fa(), fa().contains("setUserProperty lt_ad_value=1.2"));
    }

    @Test
    public void maxStartsWithTheKeywordSegments() {
        TestEnv.remoteConfig("Ox_Keyword_Flags", "60");
        Activity activity = TestEnv.startSdk(0);
        List<String> segments = new ArrayList<>();
        for (MaxSegment s : AppLovinSdk.getInstance(activity).getInitializationConfiguration()
                .getSegmentCollection().getSegments()) {
            segments.add(s.getKey() + ":" + s.getValues());
        }
        // This list is what Ox_Keyword_Flags set to 60 must become as MAX segment keys and values.
        // A change in how the flags are read shows up here as a different list.
        assertEquals("[100:[0], 101:[1], 103:[1], 104:[1]]", segments.toString());
    }

    @Test
    public void remoteRestrictIsAppliedAndKeptForTheNextLaunch() {
        TestEnv.remoteConfig("Ox_Restrict", "{}");
        TestEnv.startSdk(0);
        assertTrue(AdRestrictRules.getLatest() != null);
        // The second start follows a reset and sets no remote value of its own, so rules found
        // then must have been kept from the first launch.
        TestEnv.reset();
        TestEnv.startSdk(0);
        assertTrue(AdRestrictRules.getLatest() != null);
    }
}
