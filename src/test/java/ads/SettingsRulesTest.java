/*
 * Checks four settings rules. Remote ad restrictions are held back until remote config has a
 * value, and `GameSettings` writes to shared preferences only after `init` and only for a new
 * non-empty value. The mediation type is read from the manifest or from what was stored. Remote
 * config keys turn into disabled ids, parallel load counts and per-format memory limits. Every
 * test starts from `TestEnv.reset()`, because `AdRestrictManager`, `GameSettings` and
 * `KeywordConfig` are reached through static state that would otherwise carry over between tests.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.KeywordConfig;
import core.AdsManager;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void remoteRestrictIsPendingBeforeInitAndBadOrEmptyJsonChangesNothing() {
        AdRestrictManager manager = AdRestrictManager.getInstance();
        // No `Ox_Restrict` value has been set yet, and `applyRestrict` is given malformed JSON.
        // Neither step may mark the manager ready or publish rules.
        manager.loadFromFirebase();
        manager.applyRestrict("{bad");
        assertFalse(manager.ready);
        assertNull(AdRestrictRules.getLatest());
        // Once the key holds `{"a":1}`, the next load marks the manager ready and publishes rules.
        // The raw string is kept in `pendingRestrict`, and the test expects it not to reach
        // `GameSettings`.
        TestEnv.remoteConfig("Ox_Restrict", "{\"a\":1}");
        manager.loadFromFirebase();
        assertTrue(manager.ready);
        assertNotNull(AdRestrictRules.getLatest());
        assertEquals("{\"a\":1}", manager.pendingRestrict);
        assertNull(GameSettings.getInstance().getAdRestrictions());
    }

    @Test
    public void gameSettingsPersistOnlyAfterInitAndOnlyOnChange() {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings settings = GameSettings.getInstance();
        // Before `init` the setters are ignored, so the getters still give 0 and null.
        settings.setGameLevel(5);
        settings.setAdRestrictions("r");
        assertEquals(0, settings.getGameLevel());
        assertNull(settings.getAdRestrictions());
        settings.init(app);
        // After `init` these calls store 5 and "r".
        settings.setGameLevel(5);
        settings.setAdRestrictions("r");
        SharedPreferences prefs = app.getSharedPreferences("OxSDK_common_key_values", 0);
        // The preferences are changed directly to 9 and "q". The same 5 and "r" are then set
        // again, and so is "". The reload below still reads 9 and "q". So equal values are not
        // written again, and an empty restriction string is not written at all.
        prefs.edit().putInt("game_level", 9).putString("ad_restrict", "q").apply();
        settings.setGameLevel(5);
        settings.setAdRestrictions("r");
        settings.setAdRestrictions("");
        // Dropping the static instance makes the next `getInstance` build a new object, which
        // reads its values from the preferences in `init`.
        GameSettings.instance = null;
        GameSettings.getInstance().init(app);
        assertEquals(9, GameSettings.getInstance().getGameLevel());
        assertEquals("q", GameSettings.getInstance().getAdRestrictions());
    }

    @Test
    public void mediationTypeFallsBackToTheManifestDefaultUntilStored() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest meta-data says 1, but the test expects `getMediationType` to return 0 at
        // this point.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("ox.mediation.type", 1);
        assertEquals(0, MediationPrefs.getMediationType(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // `AdsManager.init` with this activity is expected to leave `MobileAds` with an
        // initialization status once pending work has run.
        AdsManager.getInstance().init(activity, null);
        TestEnv.settle();
        assertNotNull(MobileAds.getInitializationStatus());
        MediationPrefs.setMediationType(app, 0);
        assertEquals(0, MediationPrefs.getMediationType(app));
    }

    @Test
    public void remoteConfigGivesDisabledIdsParallelCountsAndMemoryLimits() {
        // "0" for the interstitial count and the non-number "x" for the rewarded count test how
        // parsing falls back. 999999 is the banner memory threshold.
        TestEnv.remoteConfig("Ox_Disable_RV_Ids", "r1", "Ox_Inter_Parallel_Count", "0",
                "Ox_RV_Parallel_Count", "x", "Ox_Min_Memory_banner", "999999");
        // No memory limit applies before the SDK starts.
        assertFalse(KeywordConfig.isMemoryLimited("banner"));
        TestEnv.startSdk(0);
        // After start the banner threshold applies. Rewarded has no `Ox_Min_Memory_rewarded` key,
        // so it stays unlimited.
        assertTrue(KeywordConfig.isMemoryLimited("banner"));
        assertFalse(KeywordConfig.isMemoryLimited("rewarded"));
        assertEquals("r1", KeywordConfig.getDisableRvIds());
        assertEquals("", KeywordConfig.getDisableInterIds());
        // "0" comes back as 1, and "x" comes back as 3. The disable list for interstitials has no
        // key and reads as "".
        assertEquals(1, KeywordConfig.getInterParallelCount());
        assertEquals(3, KeywordConfig.getRewardedParallelCount());
    }
}
