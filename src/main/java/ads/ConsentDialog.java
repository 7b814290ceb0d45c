/*
 * Non-cancelable consent dialog. Constructing it logs a show event, fills the message with the app
 * name or a default name, and wires two buttons. Accept records choice 1, stores it, tells
 * ConsentManager the dialog has been dismissed, and closes. More logs a click, opens
 * ConsentOptionsDialog and closes this dialog without storing anything. The stored choice lives in
 * ConsentManager's SharedPreferences under pref_custom_consent_string.
 */
package ads;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import app.keywords.MemoryInfo;
import app.resources.R;

public class ConsentDialog extends Dialog {

    /**
     * Holds -1 until accept sets it to 1.
     */
    public int consentChoice;

    public ConsentDialog(Context context) {
        super(context, R.style.ConsentDialogTheme);
        consentChoice = -1;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdAnalytics.dispatchEvent("show_sdk_consent_privacy", null);
        setContentView(R.layout.dialog_consent);
        // Neither the back key nor a tap outside closes it, so the user has to press one of the
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        String shownName = context.getString(R.string.consent_default_app_name);
        String appName = MemoryInfo.getAppName(context);
        if (!TextUtils.isEmpty(appName)) {
            shownName = appName;
        }
        ((AppCompatTextView) findViewById(R.id.consent_message)).setText(String.format(context.getString(R.string.consent_message_format), shownName));
        findViewById(R.id.consent_accept).setOnClickListener(view -> onAcceptClicked(context, view));
        findViewById(R.id.consent_more).setOnClickListener(view -> onMoreClicked(context, view));
    }

    private void onAcceptClicked(Context context, View view) {
        AdAnalytics.dispatchEvent("click_sdk_consent_save_accept", null);
        this.consentChoice = 1;
        saveConsentChoice(1);
        ConsentManager.getInstance(context).onDialogDismissed();
        dismiss();
    }

    private void onMoreClicked(Context context, View view) {
        AdAnalytics.dispatchEvent("click_sdk_consent_more", null);
        new ConsentOptionsDialog(context).show();
        dismiss();
    }

    /**
     * Only a choice of 1 logs the yes event; every other value, -1 included, logs no. Nothing is
     * saved when ConsentManager returns no preferences.
     */
    public final void saveConsentChoice(int choice) {
        if (choice == 1) {
            AdAnalytics.dispatchEvent("consent_gdpr_yes", null);
        } else {
            AdAnalytics.dispatchEvent("consent_gdpr_no", null);
        }
        SharedPreferences preferences = ConsentManager.getInstance(getContext()).getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (preferences.getInt("pref_custom_consent_string", -1) == -1 && choice == -1) {
                editor.remove("pref_custom_consent_string").apply();
            }
            editor.putInt("pref_custom_consent_string", choice).apply();
        }
    }


}
