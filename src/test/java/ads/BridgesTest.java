/*
 * Checks the reflective bridges to the optional PubMatic, Unity GDPR and Amazon APS adapters, and
 * the connectivity monitor. The first test calls the bridges with the adapter classes present,
 * then nulls their cached class references to act as if the classes were absent. The second loads
 * ApsAdManager through a class loader that refuses the APS package, so its adapter calls fail
 * inside the manager. The third feeds connectivity broadcasts and records what the listener hears.
 * setUp clears the calls recorded on the adapter singletons, so each test counts from zero.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.oxsdk.amazon.adapter.OxApsManager;
import com.oxsdk.pubmatic.adapter.PubMaticManager;
import com.oxsdk.unity.adapter.OxUnitAdsGdprUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.keywords.ApsAdManager;
import core.AdsManager;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    @Before
    public void setUp() {
        TestEnv.reset();
        PubMaticManager.INSTANCE.inits.clear();
        PubMaticManager.INSTANCE.testModes.clear();
        OxUnitAdsGdprUtil.INSTANCE.calls.clear();
    }

    @Test
    public void optionalAdaptersAreCalledOnlyWhenPresent() {
        Activity activity = TestEnv.startSdk(0);
        // setConsent drives both bridges: one PubMatic init, and the Unity calls "init" then "set
        // true", in that order.
        AdsManager.getInstance().setConsent(true, activity);
        assertEquals(1, PubMaticManager.INSTANCE.inits.size());
        assertEquals(Arrays.asList("init", "set true"), OxUnitAdsGdprUtil.INSTANCE.calls);
        MaxAdView banner = new MaxAdView("b", activity);
        MaxInterstitialAd interstitial = new MaxInterstitialAd("i", activity);
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("r", activity);
        PubMaticReflector.getInstance().setBannerTestMode(banner, true);
        PubMaticReflector.getInstance().setInterstitialTestMode(interstitial, true);
        PubMaticReflector.getInstance().setRewardedTestMode(rewarded, true);
        // Each ad object maps to the flag it was given, so each of the three setters reaches the
        // adapter with its own ad.
        assertEquals(Map.of(banner, true, interstitial, true, rewarded, true), PubMaticManager.INSTANCE.testModes);

        // With the class references nulled the bridges must do nothing: the PubMatic init count
        // stays at 1 and the Unity call list stays at 2 entries.
        PubMaticReflector.getInstance().pubMaticClass = null;
        OxUnityGdprBridge.getInstance().unityClass = null;
        PubMaticReflector.getInstance().initialize(activity);
        OxUnityGdprBridge.getInstance().initGdprConsent(activity);
        OxUnityGdprBridge.getInstance().setGdprConsent(activity, false);
        assertEquals(1, PubMaticManager.INSTANCE.inits.size());
        assertEquals(2, OxUnitAdsGdprUtil.INSTANCE.calls.size());
    }

    /** An app without the APS adapter: its class cannot be loaded, so every call throws. */
    @Test
    public void apsManagerAnswersFalseAndLogsWhenAdapterThrows() throws Exception {
        ClassLoader parent = ApsAdManager.class.getClassLoader();
        String name = ApsAdManager.class.getName();
        // The bytes are read from the parent so the class can be defined again in a loader of its
        // own. Otherwise the parent's copy, which sees the APS classes, would be loaded.
        byte[] b = parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
        ClassLoader withoutAps = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                // Any class under the APS adapter package fails to load here. Every other class,
                // including ApsAdManager's other dependencies, comes from the parent.
                if (n.startsWith("com.oxsdk.amazon")) throw new ClassNotFoundException(n);
                return n.equals(name) ? defineClass(n, b, 0, b.length) : super.loadClass(n, resolve);
            }
        };
        Class<?> aps = withoutAps.loadClass(name);
        Object manager = aps.getMethod("getInstance").invoke(null);
        Activity activity = TestEnv.activity(0);
        OxApsManager.INSTANCE.initApsSdk(activity);
        // Logging is on only around this call, so the first OxAdSdk line is the error the manager
        // caught.
        AdLog.enabled = true;
        Object answer = aps.getMethod("shouldLoadBanner", Context.class).invoke(manager, activity);
        AdLog.enabled = false;
        assertEquals(false, answer);
        assertTrue(ShadowLog.getLogsForTag("OxAdSdk").get(0).msg.startsWith("Internal error in ApsAdManager"));
    }

    @Test
    public void connectivityMonitorForwardsFirstBroadcastThenOnlyChanges() {
        Context app = TestEnv.activity(0).getApplication();
        List<Boolean> connected = new ArrayList<>();
        new ConnectivityMonitor(app).register(connected::add);
        // The broadcasts mean connected true, true, false, false, true. Forwarding the first and
        // then only changes gives true, false, true.
        for (boolean noConnectivity : new boolean[]{false, false, true, true, false}) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
            // Idling the main looper delivers each broadcast before the next is sent, which keeps
            // the order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, false, true), connected);
    }
}
