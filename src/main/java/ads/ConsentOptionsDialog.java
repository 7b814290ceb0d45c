/*
 * Shows a consent options dialog that cannot be cancelled. It has one checkbox, a privacy text
 * whose policy phrase opens the privacy policy URL, and a list of partner URLs that each open in a
 * viewer app. The checkbox starts from the stored status. Either button turns the checkbox state
 * into 1 or 0, stores it through saveConsent with analytics events, and dismisses the dialog. Save
 * always ends with ConsentManager.onDialogDismissed. Back does so only when ConsentManager reports
 * consent given; otherwise it shows a ConsentDialog and registers ConsentManager's preference
 * listener.
 */
package ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import sdk.R;

public class ConsentOptionsDialog extends Dialog {

    /**
     * Holds the consent status read from preferences at construction, where a missing key gives 1.
     * Each button press sets it to 1 or 0.
     */
    public int consentStatus;
    public final CheckBox consentCheckBox;

    public ConsentOptionsDialog(Context context) {
        super(context, R.style.ConsentDialog);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_consent_options);
        // With touch-outside and cancel both off, the dialog closes only through the Back and Save
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        consentStatus = ConsentManager.getInstance(context).getPreferences()
                .getInt("pref_custom_consent_string", 1);

        // Both 1 and -1 start the box checked; any other stored value, such as 0, starts it
        // unchecked.
        boolean isYes = consentStatus == 1 || consentStatus == -1;

        consentCheckBox = findViewById(R.id.consent_checkbox);
        consentCheckBox.setChecked(isYes);

        TextView descriptionView = findViewById(R.id.consent_description);
        descriptionView.setText(buildPrivacyText(context));
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        ListView listView = findViewById(R.id.consent_partner_list);
        ConsentListAdapter adapter = new ConsentListAdapter(context, R.layout.item_consent_partner,
                context.getResources().getStringArray(R.array.consent_partner_urls));
        listView.setAdapter(adapter);

        // The show event is sent from the constructor, so it counts dialogs that are built,
        // whether or not show() follows.
        AdAnalytics.dispatchEvent("show_sdk_consent_option", null);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Items come from the consent_partner_urls string array, so each row's text is parsed
            // directly as the URI to open.
            String url = (String) adapter.getItem(position);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // Without an app that handles ACTION_VIEW for the URL, startActivity throws, and a
            // toast is shown instead of crashing.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.consent_no_browser), Toast.LENGTH_LONG).show();
            }
        });

        // Both handlers receive the constructor's context, which is also the one passed to
        // ConsentManager and ConsentDialog.
        findViewById(R.id.consent_back).setOnClickListener(v -> onBackClicked(context, v));
        findViewById(R.id.consent_save).setOnClickListener(v -> onSaveClicked(context, v));
    }

    private void onBackClicked(Context context, View v) {
        AdAnalytics.dispatchEvent("click_sdk_consent_back_key", null);
        // Back stores the checkbox state just as Save does; only the follow-up differs.
        consentStatus = consentCheckBox.isChecked() ? 1 : 0;

        saveConsent(consentStatus);

        // The decision is ConsentManager's, made after the new status has been written.
        if (ConsentManager.getInstance(context).isConsentGiven()) {
            ConsentManager.getInstance(context).onDialogDismissed();
        } else {
            new ConsentDialog(context).show();
            ConsentManager.getInstance(context).registerPreferenceListener();
        }
        dismiss();
    }

    private void onSaveClicked(Context context, View v) {
        boolean acceptFlag = consentCheckBox.isChecked();
        AdAnalytics.dispatchEvent(acceptFlag ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject", null);
        consentStatus = consentCheckBox.isChecked() ? 1 : 0;

        saveConsent(consentStatus);
        ConsentManager.getInstance(context).onDialogDismissed();
        dismiss();
    }

    /**
     * Returns the template unstyled when the policy URL is null or empty, or when the policy
     * phrase is not found in it. Otherwise it styles the first match. Example: template "Read our
     * Privacy Policy." with phrase "Privacy Policy" gives start 9 and end 23, and that range gets
     * an underline, a click handler and the link colour.
     */
    public final SpannableString buildPrivacyText(Context context) {
        String templateText = context.getString(R.string.consent_description);
        final String url = ConsentManager.getPrivacyPolicyUrl();

        int linkTextColor;

        if (TextUtils.isEmpty(url)) {
            return new SpannableString(templateText);
        }

        SpannableString spannable = new SpannableString(templateText);
        String policyText = context.getString(R.string.consent_privacy_policy);

        // indexOf finds only the first occurrence; a repeated phrase stays plain after its first
        // appearance.
        int start = templateText.indexOf(policyText);
        int end = start + policyText.length();

        if (start != -1) {
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(url);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(uri);

                    // As with the partner links, a toast is shown when no app can open it.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, context.getString(R.string.consent_no_browser), Toast.LENGTH_LONG).show();
                    }
                }
            };

            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkTextColor = context.getResources().getColor(R.color.consent_link);

            spannable.setSpan(new ForegroundColorSpan(linkTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return spannable;
    }

    /**
     * Sends the yes event only for status 1; 0, -1 and any other value send the no event. It then
     * writes the status under the same key the constructor reads. It does nothing when
     * ConsentManager returns no preferences.
     */
    public final void saveConsent(int status) {
        // stats
        if (status == 1) {
            AdAnalytics.dispatchEvent("consent_gdpr_yes", null);
        } else {
            AdAnalytics.dispatchEvent("consent_gdpr_no", null);
        }
        SharedPreferences prefs = ConsentManager.getInstance(getContext()).getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            int storedStatus = prefs.getInt("pref_custom_consent_string", -1);
            // The key is written with the new status on every call; when both the stored and the
            // new value are -1, it is also removed first.
            if (storedStatus == -1 && status == -1) {
                editor.remove("pref_custom_consent_string").apply();
            }
            editor.putInt("pref_custom_consent_string", status).apply();
        }
    }

    /**
     * Underlines the whole text of each row. getView casts the row view to AppCompatTextView, so
     * the item layout's root must be one.
     */
    public static class ConsentListAdapter extends ArrayAdapter {

        public ConsentListAdapter(Context context, int resource, Object[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            AppCompatTextView appView = (AppCompatTextView) v;
            // Items must be CharSequence values, such as the string array passed in by the dialog.
            SpannableString spannable = new SpannableString((CharSequence) getItem(position));
            spannable.setSpan(new UnderlineSpan(),
                    0, spannable.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            appView.setText(spannable);
            return v;
        }
    }
}
