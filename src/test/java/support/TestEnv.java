package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.oxsdk.amazon.adapter.OxApsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.AdMobAdapter;
import ads.AdRestrictManager;
import ads.AdRestrictRules;
import ads.AppLovinSdkAdapter;
import ads.ConsentManager;
import ads.GameSettings;
import ads.MediationPrefs;
import ads.OxUnityGdprBridge;
import ads.PubMaticReflector;
import ads.ThreadHub;
import ads.rewarded.MaxRewardedAdHelper;
import app.keywords.AppLovinKeywords;
import core.AdsManager;

/**
 * Test helpers: a clean process for each test, the SDK started as the program starts it, and the
 * loopers run until the stand-ins and the task threads have answered.
 */
public final class TestEnv {
    private TestEnv() {
    }

    /** Forgets every process-wide singleton and stand-in decision, so each test starts afresh. */
    public static void reset() {
        com.applovin.sdk.StandInControl.reset();
        com.google.android.gms.ads.StandInControl.reset();
        com.google.android.ump.StandInControl.reset();
        OxApsManager.INSTANCE.initialized = false;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        AdRestrictRules.update(null);
        AppLovinKeywords.instance = null;
        AdRestrictManager.instance = null;
        OxUnityGdprBridge.instance = null;
        PubMaticReflector.instance = null;
        ConsentManager.instance = null;
        GameSettings.instance = null;
        MaxRewardedAdHelper.instance = null;
        AppLovinSdkAdapter.instance = null;
        AdMobAdapter.instance = null;
        for (String name : new String[]{"core.AdsManager", "app.keywords.ApsAdManager", "tracking.UserIdentity",
                "tracking.Analytics"}) {
            setStatic(name, "instance", null);
        }
        ((Map) getStatic("ads.interstitial.InterstitialAdBase", "instances")).clear();
    }

    /** Sets remote-config values, as the Firebase console would. */
    public static void remoteConfig(String... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    /** An activity on screen, with the given mediation type stored. */
    public static Activity activity(int mediationType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationPrefs.setMediationType(activity, mediationType);
        return activity;
    }

    /** Starts the SDK of the given type as the start does, and waits until it is ready. */
    public static Activity startSdk(int mediationType) {
        Activity activity = activity(mediationType);
        AdsManager.getInstance().init(activity, null);
        settle();
        return activity;
    }

    /** Runs the main and background loopers until the task threads have had their say. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ThreadHub.getInstance().getBackgroundHandler().getLooper()).idle();
            sleep(5);
        }
    }

    /** Sends the connectivity broadcast the system sends when the network comes or goes. */
    public static void network(boolean connected) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        settle();
    }

    /** Lets the given time pass on the main looper, then settles. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Settles until the condition holds; fails after about two seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    public static Object getStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
