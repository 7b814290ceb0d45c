/*
 * Checks the edge rules of the analytics path: calls made before any context exists, AdMob paid
 * events reported in micros, and how LTV reacts to zero, negative and small amounts.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.keywords.AppLovinKeywords;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void nothingIsSentAndNothingFailsBeforeAContextExists() {
        AdAnalytics.logAdRequest("banner", "b1", "p");
        AdAnalytics.postAdClose("banner", "b1", "p", null, null, null, 1, 2, null, 0.5, 3);
        LtvTracker.addLtv(1);
        // No SDK was started, so each call above must return quietly and leave the LTV store and
        // the FA log untouched. LTV and install day both answer -1 when no context is known.
        TestEnv.settle();
        assertEquals(-1, LtvTracker.getLtv(), 0);
        assertEquals(-1, EventReporter.getInstallDay());
        assertNull(AppLovinKeywords.getInstance().getKeywords());
        assertEquals("", AnalyticsJobTest.fa());
    }

    @Test
    public void admobPaidEventsInMicrosAndConsentEventsReachTheBackend() {
        // 2,500,000 micros divided by 1,000,000 gives the revenue=2.5 asserted below. The same
        // amount becomes the lt_ad_value property.
        com.google.android.gms.ads.StandInControl.revenueMicros = 2_500_000;
        AnalyticsJobTest.rewarded(TestEnv.startSdk(1));
        AdAnalytics.dispatchEvent("consent_gdpr_yes", null);
        String fa = AnalyticsJobTest.fa();
        assertTrue(fa, fa.contains("logEvent Ad_Impression_Revenue {ad_format=rewarded, ad_unit_id=r1, currency=USD"));
        assertTrue(fa, fa.contains("revenue=2.5}"));
        assertTrue(fa, fa.contains("logEvent Ad_Close {ad_format=rewarded, ad_unit_id=r1, "));
        assertTrue(fa, fa.contains("setUserProperty lt_ad_value=2.5\n"));
        assertTrue(fa, fa.contains("logEvent consent_gdpr_yes {}\n"));
    }

    @Test
    public void ltvIgnoresNonPositiveAmountsAndSendsOnlyChangedText() {
        TestEnv.startSdk(0);
        for (double amount : new double[]{0, -1, 1.23, 0.04, 18.8, 0.9}) {
            LtvTracker.addLtv(amount);
        }
        // 0 and -1 are skipped, and 1.23 + 0.04 + 18.8 + 0.9 = 20.97. The property is sent after
        // 1.23 as 1.2 and after 18.8 as 20. Adding 0.04 or 0.9 leaves the shortened text at 1.2
        // and 20, so nothing is sent for them.
        assertEquals(20.97, LtvTracker.getLtv(), 1e-4);
        assertEquals("setUserProperty lt_ad_value=1.2\nsetUserProperty lt_ad_value=20\n",
                AnalyticsJobTest.fa().replaceAll("(?m)^(?!setUserProperty).*\n", ""));
    }
}
