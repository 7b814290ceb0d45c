package ads;

import android.app.Activity;
import android.content.Context;

import consent.ConsentCallback;
import ads.ConsentManager.ConsentDismissListener;

/**
 * Consent operations implemented by each consent tool (MAX's own dialogs, Google UMP).
 */
public interface AdProviderControl {
    void applyStoredConsent(Context context);

    void requestConsentInfo(Activity activity, ConsentCallback consentCallback);

    boolean showConsentForm(Activity activity, boolean forceToShow, ConsentDismissListener dismissListener);

    boolean isSubjectToGdpr();

    void setFormShowing(boolean showing);
}
