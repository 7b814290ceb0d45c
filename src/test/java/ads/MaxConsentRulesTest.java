/*
 * Checks the MAX consent flow by driving its two dialogs as a user would: the first ConsentDialog,
 * and the ConsentOptionsDialog that opens from it or when a form is forced. start sets the GDPR
 * geography when asked, inits the controller with an optional privacy URL and starts AdsManager,
 * so heard first holds the subject answer. The choice is stored in ConsentManager's preferences
 * under pref_custom_consent_string: -1 means nothing stored, 0 refusal and 1 consent. Each check
 * compares it with AppLovinPrivacySettings to show both are kept in step.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import consent.GdprTool;
import core.AdsManager;
import sdk.R;
import support.TestEnv;

/** The MAX consent rules: when a form is due, the two dialogs as a user drives them, and the stored choice. */
@RunWith(RobolectricTestRunner.class)
public class MaxConsentRulesTest {
    private final List<Object> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /**
     * The geography is set before MAX starts so that the subject answer reflects it. Without gdpr,
     * the first test reads the default as not subject.
     */
    private void start(boolean gdpr, String url) {
        if (gdpr) {
            com.applovin.sdk.StandInControl.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        }
        activity = TestEnv.activity(0);
        ConsentController.INSTANCE.init(activity, GdprTool.MAX, url, heard::add);
        AdsManager.getInstance().init(activity, null);
        TestEnv.settle();
    }

    private boolean show(boolean force) {
        return ConsentController.INSTANCE.showConsentForm(activity, force, () -> heard.add("dismissed"));
    }

    /**
     * The last dialog is still returned after it is dismissed, which lets the tests check
     * isShowing and whether a new dialog replaced it.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int id) {
        latest().findViewById(id).performClick();
    }

    /**
     * Answers -1 when no choice has been saved.
     */
    private int stored() {
        return ConsentManager.getInstance(activity).getPreferences().getInt("pref_custom_consent_string", -1);
    }

    @Test
    public void outsideGdprOnlyAForcedFormShowsAndItWorksWithoutUrl() {
        start(false, null);
        assertEquals(List.of(false), heard);
        assertFalse(ConsentController.INSTANCE.isSubjectToGdpr());
        assertFalse(show(false));
        // No dialog has been created at all, so latest() is still null.
        assertEquals(null, latest());

        assertTrue(show(true));
        assertTrue(latest() instanceof ConsentOptionsDialog);
        TextView description = latest().findViewById(R.id.consent_description);
        assertEquals(activity.getString(R.string.consent_description), description.getText().toString());
        // Without a URL the description is the plain string with no clickable span. 999 only
        // reaches past the end of the text.
        assertEquals(0, ((Spanned) description.getText()).getSpans(0, 999, ClickableSpan.class).length);
        ((CheckBox) latest().findViewById(R.id.consent_checkbox)).setChecked(false);
        // Saving with the box unchecked stores 0, clears MAX consent and calls the dismiss
        // callback.
        click(R.id.consent_save);
        assertEquals(0, stored());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(List.of(false, "dismissed"), heard);

        // Options shown again hold the stored "no"; back after checking gives consent and ends.
        assertTrue(show(true));
        Dialog options = latest();
        CheckBox box = options.findViewById(R.id.consent_checkbox);
        // The box reopens unchecked, which shows the dialog reads the stored 0 instead of starting
        // checked.
        assertFalse(box.isChecked());
        box.setChecked(true);
        // Back with the box checked saves 1 and ends the flow as save does. The dialog stops
        // showing and no new dialog takes its place.
        click(R.id.consent_back);
        assertEquals(1, stored());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(List.of(false, "dismissed", "dismissed"), heard);
        assertFalse(options.isShowing());
        assertEquals(options, latest());
    }

    @Test
    public void storedChoiceIsAppliedAtStartAndNoFormIsDue() {
        AppLovinPrivacySettings.setHasUserConsent(true, RuntimeEnvironment.getApplication());
        // commit writes at once, so the stored 0 is in place before start runs.
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putInt("pref_custom_consent_string", 0).commit();
        start(true, null);
        // The stored 0 overrides the consent set above. Because a choice exists, no unforced form
        // is due, even in the GDPR region.
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(ConsentController.INSTANCE.isSubjectToGdpr());
        assertFalse(show(false));
    }

    @Test
    public void firstFormLeadsToOptionsWhoseBackWithoutConsentBringsItAgain() {
        start(true, "https://example.com/privacy");
        assertTrue(show(false));
        Dialog first = latest();
        TextView message = first.findViewById(R.id.consent_message);
        assertTrue(message.getText().toString().startsWith("Ad Layer and its advertising partners"));
        // The more-information button closes the first dialog and opens the options dialog. Its
        // box starts checked when nothing is stored.
        click(R.id.consent_more);
        assertFalse(first.isShowing());
        assertTrue(latest() instanceof ConsentOptionsDialog);
        assertTrue(((CheckBox) latest().findViewById(R.id.consent_checkbox)).isChecked());

        TextView description = latest().findViewById(R.id.consent_description);
        Spanned text = (Spanned) description.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Privacy Policy",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span opens the privacy URL through an activity intent, which is read back from the
        // application's started activities.
        links[0].onClick(description);
        assertEquals("https://example.com/privacy",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ListView partners = latest().findViewById(R.id.consent_partner_list);
        String url = activity.getResources().getStringArray(R.array.consent_partner_urls)[1];
        // Row 1 shows the second URL from consent_partner_urls, and clicking it starts an
        // ACTION_VIEW intent for that URL.
        assertEquals(url, ((TextView) partners.getAdapter().getView(1, null, partners)).getText().toString());
        partners.performItemClick(null, 1, 1);
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(url, browse.getDataString());
        // checkActivities(true) makes starting an intent with no matching activity fail. The
        // partner click and the policy link then each fall back to the consent_no_browser toast,
        // two toasts in all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        partners.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.consent_no_browser), ShadowToast.getTextOfLatestToast());
        links[0].onClick(description);
        assertEquals(2, ShadowToast.shownToastCount());

        ((CheckBox) latest().findViewById(R.id.consent_checkbox)).setChecked(false);
        // Back with the box unchecked saves 0 and refuses consent but does not end the flow: heard
        // gets no "dismissed", and the first ConsentDialog shows again.
        click(R.id.consent_back);
        assertEquals(0, stored());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(List.of(true), heard);
        assertTrue(latest() instanceof ConsentDialog && latest().isShowing());

        // Accepting from the first dialog overwrites the stored 0 with 1 and only then calls the
        // dismiss callback.
        click(R.id.consent_accept);
        assertEquals(1, stored());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(List.of(true, "dismissed"), heard);
    }
}
