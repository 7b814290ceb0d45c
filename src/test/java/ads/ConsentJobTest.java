/*
 * Drives one full consent flow for each tool: MAX inside the GDPR region, with its dialog accepted
 * by a click, and Google UMP, where the required form is shown and dismissed. heard collects the
 * subject-to-GDPR answer from init and then the "dismissed" marker. Its order shows that init
 * answers before the form runs.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import consent.GdprTool;
import core.AdsManager;
import sdk.R;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void maxAsksWhenGdprAppliesAndAppliesTheAcceptedChoice() {
        com.applovin.sdk.StandInControl.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        Activity activity = TestEnv.activity(0);
        ConsentController.INSTANCE.init(activity, GdprTool.MAX, "https://example.com/privacy", heard::add);
        // AdsManager.init starts MAX. The answer true is checked only after settle lets that
        // initialisation finish.
        AdsManager.getInstance().init(activity, null);
        TestEnv.settle();
        assertEquals(List.of(true), heard);
        assertTrue(ConsentController.INSTANCE.isSubjectToGdpr());

        assertTrue(ConsentController.INSTANCE.showConsentForm(activity, false, () -> heard.add("dismissed")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConsentDialog);
        // Clicking accept stores consent in AppLovinPrivacySettings and runs the dismiss callback,
        // as the next two assertions check.
        dialog.findViewById(R.id.consent_accept).performClick();
        assertEquals(List.of(true, "dismissed"), heard);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void googleUmpShowsTheRequiredForm() {
        Activity activity = TestEnv.activity(1);
        ConsentController.INSTANCE.init(activity, GdprTool.GOOGLE_UMP, null, heard::add);
        // The UMP path answers init without AdsManager being started; settle alone is enough here.
        TestEnv.settle();
        assertEquals(List.of(true), heard);
        assertTrue(ConsentController.INSTANCE.isSubjectToGdpr());

        assertTrue(ConsentController.INSTANCE.showConsentForm(activity, false, () -> heard.add("dismissed")));
        TestEnv.settle();
        assertEquals(List.of(true, "dismissed"), heard);
    }
}
