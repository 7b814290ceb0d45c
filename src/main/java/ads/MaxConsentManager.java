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

    /** The last context seen, for setEnabled (ConsentController calls showInterstitial first). */
    private Context context;

    private static boolean gdprApplies() {
        return AppLovinSdkAdapter.getInstance().consentStore.getStatus() == ConsentStatus.APPLIES;
    }

    /**
     * Applies the stored choice (1 consent, 0 no consent); nothing when none is stored.
     */
    @Override
    public void initializeProvider(Context context) {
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
    public void showInterstitial(Activity activity, ConsentCallback consentListener) {
        context = activity.getApplicationContext();
        AdsManager.getInstance().runWhenReady(activity, () -> {
            if (consentListener != null) {
                consentListener.onResult(gdprApplies());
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
    public boolean showRewarded(Activity activity, boolean force,
                                ConsentManager.ConsentDismissListener dismissListener) {
        ConsentManager manager = ConsentManager.getInstance(activity);
        if (force) {
            manager.showConsentDialog(activity, dismissListener);
            return true;
        }
        if (gdprApplies() && manager.isCustomConsentUnset()) {
            manager.showConsentForm(activity, dismissListener);
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return gdprApplies();
    }

    @Override
    public void setEnabled(boolean enabled) {
        ConsentManager.getInstance(context != null ? context : AdsManager.getInstance().getContext())
                .setDialogShown(enabled);
    }
}
