package config;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import app.keywords.MemoryInfo;

/**
 * Remote-config values for keywords, LTV buckets, disabled ad units, parallel loads and memory
 * limits. Each getter reads one key and falls back to its default when the key is absent, empty
 * or not a valid number.
 */
public abstract class KeywordConfig {

    /**
     * Returns the remote value of key, or def when it is absent or empty.
     */
    public static String getString(String key, String def) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double getDouble(String key, double def) {
        try {
            return Double.parseDouble(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A new, empty and mutable keyword list.
     */
    public static List<String> createKeywordList() {
        return new ArrayList<>();
    }

    /**
     * Bit mask of the keywords to send (4, 8, 16, 32); 0 sends none.
     */
    public static int getKeywordFlags() {
        return getInt("Ox_Keyword_Flags", 0);
    }

    public static double getMediumLtv() {
        return getDouble("Ox_Medium_Ltv", 0.5D);
    }

    public static double getHighLtv() {
        return getDouble("Ox_High_Ltv", 2.0D);
    }

    /**
     * Last install day (inclusive) that gets keyword 103.
     */
    public static int getInstallDayLimit() {
        return getInt("Ox_Install_Day_Limit", 7);
    }

    /**
     * "default_campaign" means no campaign is configured.
     */
    public static String getCampaign() {
        return getString("Ox_Campaign", "default_campaign");
    }

    /**
     * Game level from which the user counts as a deep user.
     */
    public static int getDeepUserLevel() {
        return getInt("Ox_Deep_User_Level", 10);
    }

    /**
     * Comma-separated interstitial ad unit ids not to load.
     */
    public static String getDisableInterIds() {
        return getString("Ox_Disable_Inter_Ids", "");
    }

    /**
     * Comma-separated rewarded ad unit ids not to load.
     */
    public static String getDisableRvIds() {
        return getString("Ox_Disable_RV_Ids", "");
    }

    /**
     * Number of interstitial ad units loaded in parallel; at least 1.
     */
    public static int getInterParallelCount() {
        return Math.max(1, getInt("Ox_Inter_Parallel_Count", 3));
    }

    /**
     * Number of rewarded ad units loaded in parallel; at least 1.
     */
    public static int getRewardedParallelCount() {
        return Math.max(1, getInt("Ox_RV_Parallel_Count", 3));
    }

    /**
     * True when the device's total memory (MB) is below the minimum configured for format under
     * "Ox_Min_Memory_" + format (e.g. Ox_Min_Memory_banner). The default minimum 0 limits nothing,
     * and an unknown memory size (no context yet) never limits.
     */
    public static boolean isMemoryLimited(String format) {
        long memory = MemoryInfo.getMemory();
        if (memory < 0) {
            return false;
        }
        return memory < getInt("Ox_Min_Memory_" + format, 0);
    }
}
