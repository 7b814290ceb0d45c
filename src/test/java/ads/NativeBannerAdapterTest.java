/*
 * Acts as the mediation side for the custom-event class ads.AdmobMediationAdapter. The mediation
 * callback records each outcome in events as "success", "failure <code>", "impression" or "click".
 * It also keeps the loaded ad so a test can reach its view. load passes a JSON string under the
 * server key "parameter" and creates the adapter by name, so the class needs a no-argument
 * constructor. StandInControl.requests records which placement ids reached an ad request, and
 * StandInControl.noFill lists the ids whose load fails.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInControl;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.TestEnv;

/** The test plays the mediation SDK that loads the custom-event adapter. */
@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdapterTest {
    private final List<String> events = new ArrayList<>();
    private MediationBannerAd loaded;

    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediation =
            new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                @Override
                public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                    events.add("success");
                    loaded = ad;
                    // The adapter reports clicks and impressions through this returned callback,
                    // so those events can be recorded only after a successful load.
                    return new MediationBannerAdCallback() {
                        @Override
                        public void reportAdClicked() {
                            events.add("click");
                        }

                        @Override
                        public void reportAdImpression() {
                            events.add("impression");
                        }
                    };
                }

                @Override
                public void onFailure(AdError error) {
                    events.add("failure " + error.getCode());
                }
            };

    @Before
    public void setUp() {
        TestEnv.reset();
    }

    /** Loads a banner as AdMob does: creates the custom-event class by its name and asks it. */
    private void load(String parameter) throws ReflectiveOperationException {
        Bundle server = new Bundle();
        server.putString("parameter", parameter);
        // The name is resolved at run time, so if the adapter class is renamed, this fails with
        // ClassNotFoundException and the compiler does not catch it.
        Adapter adapter = (Adapter) Class.forName("ads.AdmobMediationAdapter").getDeclaredConstructor().newInstance();
        adapter.loadBannerAd(
                new MediationBannerAdConfiguration(RuntimeEnvironment.getApplication(), server, AdSize.BANNER), mediation);
    }

    @Test
    public void placementIdLoadsBannerAndReportsEvents() throws ReflectiveOperationException {
        load("{\"placementId\": \"banner-1\"}");
        // Idling delivers the load, so the impression is already reported. The click is then fired
        // by hand on the AdView's listener.
        shadowOf(Looper.getMainLooper()).idle();
        ((AdView) loaded.getView()).getAdListener().onAdClicked();
        assertEquals(Arrays.asList("success", "impression", "click"), events);
        assertEquals(Arrays.asList("banner-1"), StandInControl.requests);
    }

    @Test
    public void badPlacementFailsAtOnceAndNoFillIsPassedOn() throws ReflectiveOperationException {
        // JSON without placementId fails at once with code 101, and no ad request is made.
        load("{\"id\": \"banner-1\"}");
        assertEquals(Arrays.asList("failure 101"), events);
        assertTrue(StandInControl.requests.isEmpty());
        StandInControl.noFill.add("banner-2");
        // A placement listed in noFill does reach a request. Its failure arrives as code 3 once
        // the looper runs.
        load("{\"placementId\": \"banner-2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failure 101", "failure 3"), events);
    }
}
