/*
 * Each test starts the SDK with activity index 1 and clears the log, so events() holds only what
 * consent init and the form produce. StandInControl's consentStatus and infoUpdateFails fields are
 * set before ConsentController.init runs. After settle, heard holds the subject-to-GDPR answer,
 * and a later "dismissed" shows the form was closed.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.StandInControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import consent.GdprTool;
import support.TestEnv;

/** The UMP consent rules: when the form shows, the manifest's tool choice, and the reported events. */
@RunWith(RobolectricTestRunner.class)
public class GoogleConsentRulesTest {
    private final List<Object> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.reset();
        activity = TestEnv.startSdk(1);
        ShadowLog.clear();
    }

    /**
     * Answers whether the controller will show the form. The dismiss callback adds "dismissed" to
     * heard.
     */
    private boolean show(boolean force) {
        return ConsentController.INSTANCE.showConsentForm(activity, force, () -> heard.add("dismissed"));
    }

    private static String events() {
        return ShadowLog.getLogsForTag("FA").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void notRequiredFormShowsOnlyWhenForcedAndEachStepIsReported() {
        StandInControl.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        ConsentController.INSTANCE.init(activity, GdprTool.GOOGLE_UMP, null, heard::add);
        TestEnv.settle();
        // With status NOT_REQUIRED the unforced call answers false, and only the forced call opens
        // a form.
        assertFalse(show(false));
        assertTrue(show(true));
        TestEnv.settle();
        assertEquals(List.of(true, "dismissed"), heard);
        String events = events();
        // The (?s) flag lets .* cross lines, so the pattern checks only that the five events
        // appear in this order with the listed fields, whatever lies between them.
        assertTrue(events, events.matches("(?s).*consent_init \\{platform=google}"
                + ".*init_finish \\{[^}]*subject_to_gdpr=true"
                + ".*show_dialog \\{force_to_show=false[^}]*will_show=false}"
                + ".*show_dialog \\{force_to_show=true[^}]*will_show=true}"
                + ".*dialog_dismissed \\{[^}]*sdk_ump_consent_status=3.*"));
    }

    @Test
    public void failedRequestAnswersNotSubjectAndReportsTheError() {
        StandInControl.infoUpdateFails = true;
        ConsentController.INSTANCE.init(activity, GdprTool.GOOGLE_UMP, null, heard::add);
        TestEnv.settle();
        // A failed info update answers init with false and makes the controller report not
        // subject, so even an unforced show is refused.
        assertEquals(List.of(false), heard);
        assertFalse(ConsentController.INSTANCE.isSubjectToGdpr());
        assertFalse(show(false));
        assertTrue(events().contains("adsdk_consent_error {error_msg=Consent info update failed."));
    }

    @Test
    public void manifestToolOverridesTheDefaultAndARequiredFormOpensOnce() {
        // Writing ox.gdpr.tool into the app's metadata makes init use Google UMP, although MAX is
        // passed in.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ox.gdpr.tool", "GOOGLE_UMP");
        ConsentController.INSTANCE.init(activity, GdprTool.MAX, null, heard::add);
        TestEnv.settle();
        assertEquals(List.of(true), heard);
        assertTrue(show(false));
        // While the first form is open, a second request answers false. After dismissal the
        // required form is not offered again.
        assertFalse(show(false));
        TestEnv.settle();
        assertEquals(List.of(true, "dismissed"), heard);
        assertFalse(show(false));
    }
}
