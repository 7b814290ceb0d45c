/*
 * Holds one consent manager per process that shows consent dialogs and turns the stored consent
 * choice into AdsManager calls. Showing either dialog records the dismiss listener, sets
 * dialogShown and registers this object on the oxsdk_preferences SharedPreferences. When the
 * pref_custom_consent_string int changes, 1 grants consent and 0 withdraws it, and then the
 * listener is unregistered. onDialogDismissed clears dialogShown and notifies the stored dismiss
 * listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import core.AdsManager;

public class ConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    public static volatile ConsentManager instance;
    public final Context context;
    public final SharedPreferences preferences;
    public boolean dialogShown = false;
    public final Set consentListeners = new HashSet();
    public ConsentDismissListener listener;
    public boolean consentGiven = false;

    public ConsentManager(Context context) {
        // Stores the application context so that the long-lived singleton does not keep an
        // Activity alive.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("oxsdk_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls get the existing instance and their
     * context is ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager(context);
                }
            }
        }
        return instance;
    }

    public static String getPrivacyPolicyUrl() {
        return ConsentController.INSTANCE.getPrivacyPolicyUrl();
    }

    
    public final void applyNoConsent() {
        AdsManager.getInstance().setConsent(false, context);
    }

    public void showOptionsDialog(Activity activity, ConsentDismissListener listener) {
        // Replaces any earlier dismiss listener, so only the most recent caller is notified.
        this.listener = listener;
        new ConsentOptionsDialog(activity).show();
        this.dialogShown = true;
        registerPreferenceListener();
    }

    public void setDialogShown(boolean shown) {
        this.dialogShown = shown;
    }

    
    public final void applyConsent() {
        AdsManager.getInstance().setConsent(true, context);
    }

    public void showConsentForm(Activity activity, ConsentDismissListener listener) {
        this.listener = listener;
        new ConsentDialog(activity).show();
        this.dialogShown = true;
        registerPreferenceListener();
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    public SharedPreferences getPreferences() {
        return this.preferences;
    }

    public boolean isConsentGiven() {
        return this.consentGiven;
    }

    public boolean isCustomConsentUnset() {
        // -1 is the default returned for an absent key, so this is true when no choice has been
        // stored; it is false if preferences is null.
        return this.preferences != null && this.preferences.getInt("pref_custom_consent_string", -1) == -1;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    public void onDialogDismissed() {
        // Cleared before the callback runs, so the listener already sees no dialog shown.
        this.dialogShown = false;
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    public final void registerPreferenceListener() {
        if (this.preferences != null) {
            this.preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    public final void unregisterPreferenceListener() {
        if (this.preferences != null) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_custom_consent_string".equals(key)) {
            int consentValue = this.preferences.getInt("pref_custom_consent_string", -1);
            // Any value other than 0 or 1, including -1 when the key is removed, leaves consent
            // unchanged.
            if (consentValue != 0) {
                if (consentValue == 1) {
                    applyConsent();
                }
            } else {
                applyNoConsent();
            }
            // Any registered entry fails the cast check, so listeners are effectively unsupported.
            synchronized (this) {
                for (Object entry : this.consentListeners) {
                    CastChecks.requireNull(entry);
                    if (consentValue == -1) {
                        throw null;
                    }
                    if (consentValue == 0) {
                        throw null;
                    }
                    if (consentValue == 1) {
                        throw null;
                    }
                }
            }
            // Unregistering after the first change to this key means a later change is ignored
            // until a dialog is shown again; changes to other keys leave the listener registered.
            unregisterPreferenceListener();
        }
    }

    public interface ConsentDismissListener {
        
        void onDismiss();
    }
}
