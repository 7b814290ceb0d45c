/*
 * Writes Android log messages under one fixed tag at debug, info, warn or error level, and only
 * while the shared enabled flag is set. Each message gets a mediation label from
 * getMediationPrefix, and the tagged variants also put the given tag in square brackets first.
 */
package ads;

import android.content.Context;
import android.util.Log;

import core.AdsManager;

/**
 * Logging utility for Ox SDK.
 * All logs use the tag OxAdSdk for easy filtering in Logcat.
 */
public abstract class AdLog {

    /**
     * As an uninitialized static boolean it starts false, so nothing is logged until a caller sets
     * it.
     */
    public static boolean enabled;

    /**
     * Returns an empty string when the ads manager is not initialized, has no context, or reports
     * a type other than 0 or 1; the labels end in ", " to join the message directly.
     */
    public static String getMediationPrefix() {
        if (!AdsManager.getInstance().isInitialized()) return "";

        Context context = AdsManager.getInstance().getContext();
        if (context == null) return "";

        int mediationType = AdsManager.getInstance().getMediationType(context);
        if (mediationType == 0) {
            return "[Mediation: MAX], ";
        } else if (mediationType == 1) {
            return "[Mediation: AdMob], ";
        }
        return "";
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d("OxAdSdk", getMediationPrefix() + message);
        }
    }

    public static void logDebugTagged(String tag, String message) {
        if (enabled) {
            // For example, tag "Load", message "done" and type 0 give "[Load] [Mediation: MAX],
            // done".
            String fullMessage = getMediationPrefix() + message;
            Log.d("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e("OxAdSdk", getMediationPrefix() + message);
        }
    }

    public static void logErrorTagged(String tag, String message) {
        if (enabled) {
            String fullMessage = getMediationPrefix() + message;
            Log.e("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i("OxAdSdk", getMediationPrefix() + message);
        }
    }

    public static void logWarnTagged(String tag, String message) {
        if (enabled) {
            String fullMessage = getMediationPrefix() + message;
            Log.w("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

    public static void logWarn(String message) {
        if (enabled) {
            Log.w("OxAdSdk", getMediationPrefix() + message);
        }
    }
}
