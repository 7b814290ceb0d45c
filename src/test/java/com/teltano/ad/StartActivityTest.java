/*
 * Launches StartActivity under Robolectric and checks which mediation SDK it starts and what
 * consent state it shows. With no stored mediation type, AppLovin is initialized, both ads load
 * without further calls and the status says GDPR does not apply. A GDPR geography opens a
 * ConsentDialog instead. A stored type of 1 starts MobileAds, leaves AppLovin uninitialized and
 * logs the consent-init event.
 */
package com.teltano.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ads.ConsentDialog;
import ads.MediationPrefs;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void launchStartsMaxAndLoadsBothAdsWithoutFurtherCalls() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // waitUntil settles the loopers and threads until both ads are ready, or fails after about
        // two seconds.
        TestEnv.waitUntil(() -> activity.adManager.isInterstitialReady() && activity.adManager.isRewardedReady());
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        // MobileAds must have no initialization status on this path, while the stored-type-1 test
        // expects one.
        assertTrue(MobileAds.getInitializationStatus() == null);
        assertTrue(status(activity).contains("GDPR applies: false"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void maxLaunchInTheEeaOpensTheConsentDialog() {
        // Setting the reported consent geography to GDPR before launch makes the launch treat the
        // user as under GDPR.
        com.applovin.sdk.StandInControl.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestEnv.waitUntil(() -> status(activity).contains("GDPR applies: true"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConsentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launchWithStoredAdMobTypeStartsAdMob() {
        MediationPrefs.setMediationType(RuntimeEnvironment.getApplication(), 1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestEnv.waitUntil(() -> activity.adManager.isInterstitialReady() && activity.adManager.isRewardedReady());
        assertNotNull(MobileAds.getInitializationStatus());
        assertFalse(AppLovinSdk.getInstance(activity).isInitialized());
        // The trailing newlines match these as whole status lines, not as the start of longer
        // text.
        assertTrue(status(activity).contains("GDPR applies: true\n"));
        assertTrue(status(activity).contains("consent dismissed\n"));
        // The trailing space matches the event name as a whole word, not as the prefix of a longer
        // name.
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(item -> item.msg.startsWith("logEvent adsdk_consent_init ")));
    }

    /**
     * Reads the activity's status TextView, where its progress lines are written.
     */
    private static String status(StartActivity activity) {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }
}
