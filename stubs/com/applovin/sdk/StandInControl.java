// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the ad server would decide, set by tests. By default every request fills and every shown ad
 * plays through: displayed, revenue paid, reward (rewarded ads), then hidden after closeAfterMillis.
 */
public final class StandInControl {
    /** Unit ids whose loads fail with code 204 "No fill". */
    public static final Set<String> noFill = new HashSet<>();
    /** Unit ids whose loads never answer. */
    public static final Set<String> noAnswer = new HashSet<>();
    /** Unit ids whose show answers onAdDisplayFailed. */
    public static final Set<String> showFails = new HashSet<>();
    /** Unit ids whose show reports nothing at all (a stuck ad). */
    public static final Set<String> noDisplay = new HashSet<>();
    /** Revenue per unit id; 0.01 when absent. */
    public static final Map<String, Double> revenue = new HashMap<>();
    /** Network name per unit id; "AppLovin" when absent. */
    public static final Map<String, String> networkName = new HashMap<>();
    /** Unit ids asked for, in order, one entry per load (any thread). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The live MaxRewardedAd instance per unit id (getInstance keeps them until destroy). */
    public static final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();
    public static boolean grantReward = true;
    /** Time a shown ad stays on screen before onAdHidden. */
    public static long closeAfterMillis = 0;
    public static AppLovinSdkConfiguration.ConsentFlowUserGeography geography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;

    private StandInControl() {
    }

    /** Back to the defaults; also forgets the SDK singleton, the consent flag and rewarded instances. */
    public static void reset() {
        noFill.clear();
        noAnswer.clear();
        showFails.clear();
        noDisplay.clear();
        revenue.clear();
        networkName.clear();
        requests.clear();
        synchronized (rewardedAds) {
            rewardedAds.clear();
        }
        grantReward = true;
        closeAfterMillis = 0;
        geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
        AppLovinSdk.instance = null;
        AppLovinPrivacySettings.consent = null;
    }
}
