// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

import android.content.Context;

/** The GDPR consent flag, kept in memory (StandInControl.reset clears it). */
public class AppLovinPrivacySettings {
    static volatile Boolean consent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        consent = hasUserConsent;
    }

    /** False until set. */
    public static boolean hasUserConsent(Context context) {
        return Boolean.TRUE.equals(consent);
    }
}
