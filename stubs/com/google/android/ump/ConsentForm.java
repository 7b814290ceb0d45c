// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form closed normally. */
        void onConsentFormDismissed(FormError error);
    }
}
