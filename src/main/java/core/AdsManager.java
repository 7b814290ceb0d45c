package core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ads.AdMobAdapter;
import ads.AdRestrictManager;
import ads.AdSdkApi;
import ads.AppLovinSdkAdapter;
import ads.ConsentManager;
import ads.MediationPrefs;
import ads.OxUnityGdprBridge;
import ads.PubMaticReflector;
import app.keywords.AppLovinKeywords;
import app.keywords.MemoryInfo;
import app.mediation.InitializationCallback;
import tracking.Analytics;

/**
 * Starts the mediation SDK of the stored type and holds the application context. Work asked for
 * before the SDK is ready waits in runWhenReady and runs once it is.
 */
public class AdsManager {
    private static volatile AdsManager instance;

    private volatile Context context;
    private volatile boolean ready;
    private final List<Pair<Activity, Runnable>> pending = new ArrayList<>();

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context, applies the stored and remote settings, then initializes the
     * SDK of getMediationType. The callback, when given, runs after the queued work.
     */
    public void init(Activity activity, InitializationCallback callback) {
        context = activity.getApplicationContext();
        AdRestrictManager.getInstance().init(context);
        AppLovinKeywords.getInstance().init(context);
        AdRestrictManager.getInstance().loadFromFirebase();
        PubMaticReflector.getInstance().initialize(context);
        OxUnityGdprBridge.getInstance().initGdprConsent(context);
        getSdk(context).initialize(activity, () -> {
            onSdkReady();
            if (callback != null) {
                callback.onInitializationComplete();
            }
        });
    }

    private void onSdkReady() {
        List<Pair<Activity, Runnable>> queued;
        synchronized (pending) {
            ready = true;
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pair<Activity, Runnable> item : queued) {
            item.first.runOnUiThread(item.second);
        }
    }

    /**
     * Runs the work on the activity's UI thread, at once when the SDK is ready, else once it is.
     */
    public void runWhenReady(Activity activity, Runnable work) {
        synchronized (pending) {
            if (!ready) {
                pending.add(Pair.create(activity, work));
                return;
            }
        }
        activity.runOnUiThread(work);
    }

    public AdSdkApi getSdk(Context context) {
        return getMediationType(context) == 0 ? AppLovinSdkAdapter.getInstance() : AdMobAdapter.getInstance();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public boolean isReady() {
        return ready;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 0 is AppLovin MAX, 1 is Google AdMob.
     */
    public int getMediationType(Context context) {
        return MediationPrefs.getMediationType(context);
    }

    /**
     * From the int meta-data ox.mediation.type; 0 (MAX) when absent or before init.
     */
    public int getDefaultMediationType() {
        String value = context == null ? null : MemoryInfo.getMetaData(context, "ox.mediation.type");
        return MemoryInfo.isNumeric(value) ? Integer.parseInt(value) : 0;
    }

    /**
     * From the boolean meta-data ox.test.mode; false when absent or before init.
     */
    public boolean isTestMode() {
        return context != null && "true".equals(MemoryInfo.getMetaData(context, "ox.test.mode"));
    }

    /**
     * Null until init has kept a context, so events are dropped until then.
     */
    public Logger getLogger() {
        return context == null ? null : Analytics.getInstance();
    }

    /**
     * Applies the user's choice to the active SDK, the Unity bridge and ConsentManager.
     */
    public void setConsent(boolean consent, Context context) {
        getSdk(context).setHasUserConsent(consent, context);
        OxUnityGdprBridge.getInstance().setGdprConsent(context, consent);
        ConsentManager.getInstance(context).setConsentGiven(consent);
    }
}
