package ads;

import android.app.Activity;
import android.content.Context;

import app.settings.ConsentStatus;
import consent.ConsentCallback;
import core.AdsManager;

/**
 * AdProviderControl for AppLovin MAX: the project's own consent dialogs, on top of ConsentManager.
 */
public class MaxConsentManager implements AdProviderControl {

    /** The last context seen, for setFormShowing (ConsentController calls requestConsentInfo first). */
    private Context context;

    private static boolean gdprApplies() {
        return AppLovinSdkAdapter.getInstance().consentStore.getStatus() == ConsentStatus.APPLIES;
    }

    /**
     * Applies the stored choice (1 consent, 0 no consent); nothing when none is stored.
     */
    @Override
    public void applyStoredConsent(Context context) {
        this.context = context.getApplicationContext();
        int choice = ConsentManager.getInstance(context).getPreferences()
                .getInt("pref_custom_consent_string", -1);
        if (choice == 1) {
            AdsManager.getInstance().setConsent(true, context);
        } else if (choice == 0) {
            AdsManager.getInstance().setConsent(false, context);
        }
    }

    /**
     * Answers, once MAX has initialized, whether GDPR applies.
     */
    @Override
    public void requestConsentInfo(Activity activity, ConsentCallback consentCallback) {
        context = activity.getApplicationContext();
        AdsManager.getInstance().runWhenReady(activity, () -> {
            if (consentCallback != null) {
                consentCallback.onResult(gdprApplies());
            }
        });
    }

    /**
     * Forced: shows the options dialog. Otherwise shows the consent dialog when GDPR applies and no
     * choice is stored.
     *
     * @return whether a dialog was shown
     */
    @Override
    public boolean showConsentForm(Activity activity, boolean forceToShow,
                                   ConsentManager.ConsentDismissListener dismissListener) {
        ConsentManager manager = ConsentManager.getInstance(activity);
        if (forceToShow) {
            manager.showOptionsDialog(activity, dismissListener);
            return true;
        }
        if (gdprApplies() && manager.isCustomConsentUnset()) {
            manager.showConsentForm(activity, dismissListener);
            return true;
        }
        return false;
    }

    @Override
    public boolean isSubjectToGdpr() {
        return gdprApplies();
    }

    @Override
    public void setFormShowing(boolean showing) {
        ConsentManager.getInstance(context != null ? context : AdsManager.getInstance().getContext())
                .setDialogShown(showing);
    }
}
