/*
 * Checks the MAX and AdMob adapters behind AdSdkApi. It covers how initialize queues and answers
 * callbacks, that MAX refuses to start without its SDK key, and that consent, mute, user id and
 * game level reach the SDKs. answers counts the completion callbacks within one test.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInControl;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentFlowUserGeography;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.keywords.AppLovinKeywords;
import app.settings.ConsentStatus;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SdkAdaptersTest {
    private final AtomicInteger answers = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.reset();
        activity = TestEnv.activity(0);
    }

    /** Queued callbacks are answered once on completion, later ones at once. */
    private void initTwiceThenOnceMore(AdSdkApi api) {
        // Both calls come before completion, so neither is answered yet. settle then answers both,
        // and a call after initialisation is answered at once, giving 3.
        api.initialize(activity, answers::incrementAndGet);
        api.initialize(activity, answers::incrementAndGet);
        assertEquals(0, answers.get());
        TestEnv.settle();
        assertEquals(2, answers.get());
        assertTrue(api.isInitialized());
        api.initialize(activity, answers::incrementAndGet);
        assertEquals(3, answers.get());
    }

    @Test
    public void maxInitAnswersCallbacksAndTakesGeography() {
        // The GDPR geography reported at init is stored as ConsentStatus.APPLIES in the adapter's
        // consent store.
        StandInControl.geography = ConsentFlowUserGeography.GDPR;
        initTwiceThenOnceMore(AppLovinSdkAdapter.getInstance());
        assertEquals(ConsentStatus.APPLIES, AppLovinSdkAdapter.getInstance().consentStore.getStatus());
    }

    @Test
    public void maxWithoutSdkKeyRefusesToStart() {
        // Without max.sdk.key in the app metadata, initialize throws IllegalStateException. Even
        // after settle no MAX configuration exists and no callback has run.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("max.sdk.key");
        assertThrows(IllegalStateException.class,
                () -> AppLovinSdkAdapter.getInstance().initialize(activity, answers::incrementAndGet));
        TestEnv.settle();
        assertNull(AppLovinSdk.getInstance(activity).getInitializationConfiguration());
        assertEquals(0, answers.get());
    }

    @Test
    public void settingsReachTheSdks() {
        AdSdkApi max = AppLovinSdkAdapter.getInstance();
        max.setHasUserConsent(true, activity);
        max.setMuted(activity, true);
        max.setUserIdentifier(activity, "user-7");
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinSdk.getInstance(activity).getSettings().isMuted());
        assertEquals("user-7", AppLovinSdk.getInstance(activity).getUserIdentifier());
        // Level 9 leaves deepUser false and level 10 sets it, so the threshold lies between them.
        max.setGameLevel(activity, 9);
        assertFalse(AppLovinKeywords.getInstance().deepUser);
        max.setGameLevel(activity, 10);
        assertTrue(AppLovinKeywords.getInstance().deepUser);

        AdMobAdapter.getInstance().setMuted(activity, true);
        assertTrue(com.google.android.gms.ads.StandInControl.appMuted);
    }

    @Test
    public void adMobInitAnswersCallbacksAndSkipsWhenSdkReady() {
        initTwiceThenOnceMore(AdMobAdapter.getInstance());
        // Clearing the cached instance gives a fresh adapter. Because the AdMob SDK is already
        // started, its initialize answers at once, raising the count to 4, and reports initialized
        // without settle.
        AdMobAdapter.instance = null;
        AdMobAdapter.getInstance().initialize(activity, answers::incrementAndGet);
        assertEquals(4, answers.get());
        assertTrue(AdMobAdapter.getInstance().isInitialized());
    }
}
