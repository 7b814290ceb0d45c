/*
 * Keeps a running total of ad revenue in private shared preferences, adds positive revenue to it,
 * and sends its formatted text through AppLovinKeywords only when that text changes. The total is
 * stored as a float, so the added doubles lose precision.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import core.AdsManager;

import app.keywords.AppLovinKeywords;

public abstract class LtvTracker {

    /**
     * Returns -1 when AdsManager has no context, and 0 when nothing has been stored yet.
     */
    public static double getLtv() {
        Context context = AdsManager.getInstance().getContext();
        if (context == null) {
            return -1D;
        }

        SharedPreferences prefs = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);
        return prefs.getFloat("pref_key_ad_ltv", 0f);
    }

    public static void addLtv(double revenue) {
        // Zero and negative revenue leave the total untouched and send nothing.
        if (revenue <= 0D) {
            return;
        }

        Context context = AdsManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);

        double oldLtv = prefs.getFloat("pref_key_ad_ltv", 0f);
        double newLtv = revenue + oldLtv;

        prefs.edit().putFloat("pref_key_ad_ltv", (float) newLtv).apply();

        AdLog.logInfo("LTV => " + newLtv);

        String oldLtvText = formatLtv(oldLtv);
        String newLtvText = formatLtv(newLtv);
        // Example: 3.41 plus 0.05 gives 3.46, and both format as "3.4", so nothing is sent;
        // another 0.05 gives 3.51, which formats as "3.5" and is sent.
        if (!oldLtvText.equals(newLtvText)) {
            AppLovinKeywords.getInstance().sendLtvValue(newLtvText);
        }
    }

    /**
     * Below 20, one decimal is kept by truncation, so 3.47 gives "3.4". From 20 up, the fraction
     * is dropped, so 25.9 gives "25".
     */
    public static String formatLtv(double ltv) {
        if (ltv < 20) {

            int tenths = (int) (ltv * 10);
            int tenthsDigit = tenths % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) ltv, tenthsDigit);
        }
        return String.valueOf((int) ltv);
    }
}
