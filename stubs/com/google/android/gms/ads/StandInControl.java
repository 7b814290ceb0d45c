// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the ad server would decide, set by tests. By default every request fills and every shown ad
 * plays through: showed, impression, paid event, reward, then dismissed after closeAfterMillis.
 */
public final class StandInControl {
    /** Unit ids whose loads fail with code 3 "No fill.". */
    public static final Set<String> noFill = new HashSet<>();
    /** Unit ids whose loads never answer. */
    public static final Set<String> noAnswer = new HashSet<>();
    /** Unit ids whose show answers onAdFailedToShowFullScreenContent. */
    public static final Set<String> showFails = new HashSet<>();
    /** Unit ids whose show reports nothing at all (a stuck ad). */
    public static final Set<String> noDisplay = new HashSet<>();
    /** Unit ids asked for, in order, one entry per load. */
    public static final List<String> requests = new ArrayList<>();
    public static long revenueMicros = 1000;
    public static boolean grantReward = true;
    public static long closeAfterMillis = 0;
    public static String adapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
    /** Last value given to MobileAds.setAppMuted. */
    public static boolean appMuted;
    /** Number of MobileAds.openAdInspector calls. */
    public static int inspectorOpens;

    private StandInControl() {}

    public static void reset() {
        noFill.clear();
        noAnswer.clear();
        showFails.clear();
        noDisplay.clear();
        requests.clear();
        revenueMicros = 1000;
        grantReward = true;
        closeAfterMillis = 0;
        adapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
        appMuted = false;
        inspectorOpens = 0;
        MobileAds.status = null;
    }

    static void post(long delayMillis, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** Records a load of unitId and answers it on the main looper, unless it never answers. */
    static void answerLoad(String unitId, Runnable onFill, java.util.function.Consumer<LoadAdError> onFail) {
        requests.add(unitId);
        if (noAnswer.contains(unitId)) return;
        boolean fills = !noFill.contains(unitId);
        post(0, () -> {
            if (fills) onFill.run();
            else onFail.accept(new LoadAdError(3, "No fill.", MobileAds.DOMAIN));
        });
    }

    static AdValue paidValue() {
        return new AdValue("USD", revenueMicros);
    }
}
