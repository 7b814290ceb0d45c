/*
 * Adapts the Google Mobile Ads SDK to AdSdkApi as one lazily created, process-wide object.
 * initialize saves the application context and queues the caller's callback in pendingCallbacks.
 * If the SDK's status map already reports READY it finishes at once; otherwise it starts
 * MobileAds.initialize, whose completion runs onInitialized. Both paths set initialized, fire and
 * then clear the queued callbacks, and attach a context to ConsentController. Mute, user id, game
 * level, version and debugger calls forward directly to MobileAds or SdkInfo.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

import core.Initializer;
import app.mediation.InitializationCallback;

public class AdMobAdapter implements AdSdkApi {
    
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * adapter to other threads.
     */
    public static volatile AdMobAdapter instance;
    /**
     * Volatile so isInitialized sees writes from the SDK's completion callback; initialize resets
     * it to false when a new run starts.
     */
    public volatile boolean initialized;
    public boolean verboseLogging = false;
    public Context context;
    public final Initializer initializer = new Initializer();
    /**
     * Raw list of InitializationCallback objects waiting for completion; null listeners are never
     * added, and the list is emptied after each completion.
     */
    public final ArrayList pendingCallbacks = new ArrayList();

    /**
     * The outer check skips the lock once the adapter exists; the inner check stops two threads
     * that both saw null from building two adapters.
     */
    public static AdMobAdapter getInstance() {
        if (instance == null) {
            synchronized (AdMobAdapter.class) {
                if (instance == null) {
                    instance = new AdMobAdapter();
                }
            }
        }
        return instance;
    }
    
    /**
     * source only labels the log line; context is the one the caller passed to initialize, not the
     * stored application context.
     */
    private void onInitialized(String source, Context context, InitializationStatus initializationStatus) {
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + source + ") initialization completed.");
        if (verboseLogging) {
            Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterName : adapterStatusMap.keySet()) {
                AdapterStatus adapterStatus = adapterStatusMap.get(adapterName);
                if (adapterStatus != null) {
                    Log.d("OxAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s",
                            adapterName, adapterStatus.getDescription(), adapterStatus.getLatency(), adapterStatus.getInitializationState()));
                }
            }
        }
        // Callbacks run in the order they were queued.
        for (InitializationCallback listener : (ArrayList<InitializationCallback>) pendingCallbacks) {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }
        // Clearing after notifying keeps a later completion from firing the same callbacks again.
        pendingCallbacks.clear();
        ConsentController.INSTANCE.attachContext(context);
    }

    @Override
    public void setHasUserConsent(boolean hasConsent, Context context) {
    }

    @Override
    public void setMuted(Context context, boolean muted) {
        // Any Throwable, including Errors, is logged as a warning rather than propagated to the
        // caller.
        try {
            MobileAds.setAppMuted(muted);
        } catch (Throwable throwable) {
            AdLog.logWarn("Admob setMute error : " + throwable.getMessage());
        }
    }

    @Override
    public void setUserIdentifier(Context context, String userId) {
        SdkInfo.setUserId(this, context, userId);
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        SdkInfo.setGameLevel(this, context, gameLevel);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        MobileAds.openAdInspector(activity, error -> {
        });
    }

    @Override
    public String getSdkVersion() {
        return SdkInfo.getSdkVersion(this);
    }

    @Override
    public void initialize(Context context, InitializationCallback listener) {
        // Saved before the early return, so even a call on an initialized adapter refreshes the
        // stored context.
        this.context = context.getApplicationContext();
        // Returns early only with a non-null listener; a null listener falls through and runs the
        // initialization path again.
        if (isInitialized() && listener != null) {
            listener.onInitializationComplete();
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        this.initialized = false;
        if (listener != null) {
            this.pendingCallbacks.add(listener);
        }
        // Skip a fresh initialization when the Mobile Ads SDK already reports READY.
        try {
            // Any Exception thrown while reading the status is swallowed and leads to a full
            // MobileAds.initialize.
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            if (initializationStatus != null) {
                // A missing entry for the MobileAds key yields a null state, which is not READY,
                // so initialization proceeds.
                AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State initializationState = adapterStatus != null ? adapterStatus.getInitializationState() : null;
                if (AdapterStatus.State.READY == initializationState) {
                    this.initialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");
                    for (InitializationCallback callback : (ArrayList<InitializationCallback>) this.pendingCallbacks) {
                        if (callback != null) {
                            callback.onInitializationComplete();
                        }
                    }
                    this.pendingCallbacks.clear();
                    ConsentController.INSTANCE.attachContext(context);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        // The lambda captures the caller's context, which onInitialized then hands to
        // ConsentController.
        MobileAds.initialize(context, status -> onInitialized("AdMob", context, status));
    }
}
