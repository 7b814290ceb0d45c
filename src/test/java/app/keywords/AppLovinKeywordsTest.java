/*
 * Checks how AppLovinKeywords builds its keyword list and the MAX segments from several inputs:
 * remote-config flags and LTV thresholds, stored per-user values, the user identity and the app's
 * package info. Each test starts from TestEnv.reset and a started SDK. It then changes one input
 * at a time, through a setter, a SharedPreferences entry, remote config or the package info, and
 * compares the printed list. Setter and LtvTracker values live in SharedPreferences, so they
 * survive the reset that drops the singletons.
 */
package app.keywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.applovin.mediation.MaxSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AppLovinSdkAdapter;
import ads.LtvTracker;
import ads.MediationPrefs;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AppLovinKeywordsTest {

    @Before
    public void setUp() {
        // TestEnv.reset drops singletons and remote-config defaults left by the previous test; it
        // does not touch SharedPreferences.
        TestEnv.reset();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * String.valueOf turns a null list into the text "null" instead of throwing, so one string
     * comparison works for every case.
     */
    private static String keywords() {
        return String.valueOf(AppLovinKeywords.getInstance().getKeywords());
    }

    @Test
    public void keywordsFollowFlagsDailyLevelDeepUserInstallDayAndLtv() {
        // A medium threshold of 1 and a high threshold of 5 give three LTV bands for key 104: LTV
        // 0 gives 1, LTV 3 gives 2 and LTV 5 gives 3.
        String[] config = {"Ox_Keyword_Flags", "60", "Ox_Medium_Ltv", "1", "Ox_High_Ltv", "5"};
        TestEnv.remoteConfig(config);
        Context context = TestEnv.startSdk(0).getApplicationContext();
        // On a fresh start 101 (the daily level) is 0, 102 is absent because the user is not yet
        // deep, and 103 and 104 are 1.
        assertEquals("[101:0, 103:1, 104:1]", keywords());
        AppLovinKeywords.getInstance().setDailyLevel(2);
        AppLovinKeywords.getInstance().setDeepUser(true);
        LtvTracker.addLtv(3);
        // Dropping the singletons and restarting shows the level, deep-user flag and LTV were
        // persisted; reset clears remote config, so it is set again.
        TestEnv.reset();
        TestEnv.remoteConfig(config);
        TestEnv.startSdk(0);
        // LTV 3 lies between the medium 1 and high 5 thresholds, so 104 becomes 2, and the
        // deep-user flag adds 102.
        assertEquals("[101:2, 102:1, 103:1, 104:2]", keywords());
        // With the last-load time moved to just past the epoch and first launch eight days back,
        // 101 is reported as 1 again and 103 is dropped. Two more LTV (total 5) reach the high
        // threshold, so 104 becomes 3.
        prefs(context, "OxSDK_keywords_and_user_properties").edit().putLong("last_load_timestamp", 1).apply();
        prefs(context, "OxSDK_analytics").edit()
                .putLong("first_launch_time", System.currentTimeMillis() - 8 * 86400000L).apply();
        LtvTracker.addLtv(2);
        assertEquals("[101:1, 102:1, 104:3]", keywords());
        AppLovinKeywords.getInstance().setDailyLevel(3);
        // With flags 20 only 101 is emitted, and a daily level of 3 is reported as unknown.
        TestEnv.remoteConfig("Ox_Keyword_Flags", "20", "Ox_Medium_Ltv", "5", "Ox_High_Ltv", "5");
        assertEquals("[101:unknown]", keywords());
        // With mediation type 1, getKeywords returns null instead of a list.
        MediationPrefs.setMediationType(context, 1);
        assertNull(AppLovinKeywords.getInstance().getKeywords());
    }

    @Test
    public void campaignAndChannelComeFromConfigOrIdentityAndAreSavedOnlyOnChange() {
        Context context = TestEnv.startSdk(0).getApplicationContext();
        AppLovinKeywords keywords = AppLovinKeywords.getInstance();
        assertEquals("unknown/unknown", keywords.getChannel() + "/" + keywords.getCampaign());
        // The identity campaign "spring-1" is read back as "spring_1", and the channel stays
        // unknown.
        prefs(context, "OxSDK_user_identity").edit().putString("campaign", "spring-1").apply();
        keywords.getKeywords();
        assertEquals("unknown/spring_1", keywords.getChannel() + "/" + keywords.getCampaign());
        SharedPreferences store = prefs(context, "OxSDK_keywords_and_user_properties");
        // Deleting the stored JSON and reading again with nothing changed must not write it back,
        // which shows the save happens only on a change.
        store.edit().remove("keywords_json").apply();
        keywords.getKeywords();
        assertFalse(store.contains("keywords_json"));
        // A remote-config campaign replaces the identity one and the channel becomes google;
        // because the pair changed, the JSON is saved again.
        TestEnv.remoteConfig("Ox_Campaign", "summer");
        keywords.getKeywords();
        assertEquals("google/summer", keywords.getChannel() + "/" + keywords.getCampaign());
        assertTrue(store.getString("keywords_json", "").contains("summer"));
    }

    @Test
    public void segmentsCarryTheSegmentIdOrItsFallbackThenTheKeywords() {
        // With flags 36 and version code 40000 the segments are 100 with id 1, 101 and 103.
        TestEnv.remoteConfig("Ox_Keyword_Flags", "36");
        Context context = TestEnv.startSdk(0).getApplicationContext();
        // Robolectric's mutable package info lets the test change the version code and meta-data
        // that the segment builder reads.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionCode = 40000;
        assertEquals("[100:[1], 101:[0], 103:[1]]", segments(context));
        // Version code 12 gives id 12 at key 100; with daily level 3 only segment 100 remains.
        info.versionCode = 12;
        AppLovinKeywords.getInstance().setDailyLevel(3);
        assertEquals("[100:[12]]", segments(context));
        // An explicit ox.segment.id in the application meta-data wins over the version-code
        // fallback.
        info.applicationInfo.metaData.putInt("ox.segment.id", 7);
        assertEquals("[100:[7]]", segments(context));
    }

    /**
     * Prints each segment as key:values in builder order, so the expected strings also check the
     * ordering.
     */
    private static String segments(Context context) {
        List<String> list = new ArrayList<>();
        for (MaxSegment segment : AppLovinSdkAdapter.getInstance().createSegmentBuilder(context).build().getSegments()) {
            list.add(segment.getKey() + ":" + segment.getValues());
        }
        return list.toString();
    }
}
