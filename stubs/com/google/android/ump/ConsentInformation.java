// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent state of the process. Before an update it is UNKNOWN with no form; an update takes
 * both from StandInControl.
 */
public final class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean formAvailable;

    ConsentInformation() {}

    /** Answers one of the listeners on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StandInControl.infoUpdateFails) {
                onFailure.onConsentInfoUpdateFailure(new FormError("Consent info update failed."));
                return;
            }
            consentStatus = StandInControl.consentStatus;
            formAvailable = StandInControl.formAvailable;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }
}
