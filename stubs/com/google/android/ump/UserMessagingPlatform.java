// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A shown form is answered at once by the user: it dismisses on the main looper without error and
 * the status becomes OBTAINED (also in StandInControl, so later updates keep it).
 */
public final class UserMessagingPlatform {
    static ConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    /** One per process. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    /** Shows the form only when consent is REQUIRED; otherwise answers with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            getConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            StandInControl.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            listener.onConsentFormDismissed(null);
        });
    }
}
