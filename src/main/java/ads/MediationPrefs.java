/*
 * Stores the chosen mediation type as an int in a private SharedPreferences file and falls back to
 * AdsManager's default when none is saved. Each helper opens the same file by name on every call,
 * so the getter sees a value once putIntPref has applied it.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import core.AdsManager;

public abstract class MediationPrefs {
    /**
     * 获取当前使用的广告聚合类型；未设置时返回 AdsManager 提供的默认值。
     */
    public static int getMediationType(Context context) {
        return getIntPref(context, "mediationTypeKey", AdsManager.getInstance().getDefaultMediationType());
    }

    public static void setMediationType(Context context, int mediationType) {
        putIntPref(context, "mediationTypeKey", mediationType);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // apply returns before the disk write ends; the value is visible in memory at once.
        editor.apply();
    }
}
