/*
 * Base controller for full-screen interstitial ads, where getInstance chooses a
 * MaxInterstitialHelper or AdmobInterstitialHelper subclass by mediation type. The adListener
 * adapter built in the constructor turns load, display, click and close callbacks into changes to
 * shared state (state, loadCompleted, loadRequested, status, displayCalled). It forwards each
 * event to the one registered InterstitialAdListenerBase and posts an analytics event either way.
 * A load starts at loadWhenReady, which checks the restriction manager and resets per-load flags
 * before handing off to the inherited loadWhenReady. A display starts at show, which binds the ad
 * and arms a 10-second check that closes the helper activity if onDisplayed never arrives.
 * Display, display failure and close all unbind and cancel that check.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdAnalytics;
import ads.AdControl;
import ads.AdBinder;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.AppLovinSdkAdapter;
import ads.BaseAdController;
import ads.BaseAdListener;
import ads.rewarded.RewardInfo;

import core.AdsManager;

public abstract class InterstitialAdBase extends BaseAdController implements AdControl {
    /**
     * Caches controllers by the adUnitIdList string, but only for mediation type 0; being static,
     * the cache is shared by every caller in the process.
     */
    private static final HashMap instances = new HashMap<>(1);
    protected final CopyOnWriteArrayList cachedAds = new CopyOnWriteArrayList<>();
    /**
     * RUNNING marks a load in progress; onLoaded and onLoadFailed forward a result only while it
     * is RUNNING, and then move it to IDLE.
     */
    protected AdState state;
    protected boolean enabled;
    /**
     * Cleared at each unrestricted loadWhenReady; while true, onLoadFailed does not forward to the
     * listener.
     */
    protected boolean loadHandled;
    /**
     * Cleared at each unrestricted loadWhenReady; while true, onDisplayFailed does not forward to
     * the listener.
     */
    protected boolean showHandled;
    protected boolean loadRequested;
    /**
     * Set true when a load result is forwarded, after which further onLoaded or onLoadFailed calls
     * are only logged.
     */
    protected boolean loadCompleted;
    /**
     * scheduleDisplayCheck posts the black-screen check here and cancelDisplayTimer clears it.
     */
    protected Handler displayHandler;
    protected BaseAdListener adListener;
    private InterstitialAdListenerBase listener;

    /**
     * All flags start false and the controller starts enabled; no load begins here.
     */
    public InterstitialAdBase(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        enabled = true;
        loadHandled = false;
        showHandled = false;
        loadRequested = false;
        loadCompleted = false;
        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one, and the black-screen check later runs on that thread.
        displayHandler = new Handler();
        // Each callback logs, updates this controller, forwards to the registered listener when
        // one is set (otherwise records a listener event), and always posts an analytics event
        // last.
        adListener = new BaseAdListener() {
            @Override
            public void onRewarded(RewardInfo adInfo, String adUnitId, String placement, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
                // Interstitials grant no reward.
            }

            @Override
            public void onDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, long latencyMillis) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad display failed for " + adUnitId + ", errorMessage info: " + errorMessage);
                // Unbinding and cancelling the timer before notifying keeps a pending
                // checkBlackScreen, which would still see displayCalled false, from reporting a
                // second failure for this display.
                resetAdState(InterstitialAdBase.this);
                // When showHandled is true the failure is not forwarded and falls to the else
                // branch below.
                if (getListener(InterstitialAdBase.this) != null && !showHandled) {
                    getListener(InterstitialAdBase.this).onDisplayFailed(adUnitId, errorMessage);
                } else {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Show_Failed", "listener is null");
                }
                AdAnalytics.logAdShowFailed("interstitial", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, errorMessage, latencyMillis);
            }

            @Override
            public void onDisplayed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad displayed for " + adUnitId);
                // displayCalled must be true so that checkBlackScreen does nothing if it runs;
                // resetAdState then also cancels it.
                setDisplayCalled(InterstitialAdBase.this, true);
                resetAdState(InterstitialAdBase.this);
                setShownStatus(InterstitialAdBase.this, "Ad has already shown");
                // Wall-clock time of the impression in milliseconds.
                setDisplayTime(InterstitialAdBase.this, System.currentTimeMillis());
                if (getListener(InterstitialAdBase.this) != null) {
                    getListener(InterstitialAdBase.this).onDisplayed();
                } else {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Show", "listener is null");
                }
                AdAnalytics.logAdImpression("interstitial", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onLoaded(String adUnitId, String placement, long latencyMillis, String adSize, String networkName, String waterfallName, int networkResponses, long waterfallLatencyMillis, String creativeId, double revenue) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad loaded for " + adUnitId);
                // show later logs the network name and creative id kept here.
                setNetworkName(InterstitialAdBase.this, networkName);
                setCreativeId(InterstitialAdBase.this, creativeId);
                setStatus(InterstitialAdBase.this, "Ad load success");
                // Forwarded only for a RUNNING load that is not yet completed. Flags and state are
                // updated before onLoaded, so re-entrant or repeated load results are only
                // logged.
                if (getListener(InterstitialAdBase.this) != null && state == AdState.RUNNING && !loadCompleted) {
                    loadCompleted = true;
                    state = AdState.IDLE;
                    getListener(InterstitialAdBase.this).onLoaded();
                    // loadRequested is still true while onLoaded runs.
                    loadRequested = false;
                } else if (getListener(InterstitialAdBase.this) == null) {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Loaded", "listener is null");
                } else {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Loaded", "load status idle");
                }
                AdAnalytics.postAdLoaded("interstitial", adUnitId, placement, latencyMillis, adSize, networkName, waterfallName, networkResponses, waterfallLatencyMillis, creativeId, revenue);
            }

            @Override
            public void onClosed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long displayMillis) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad closed for " + adUnitId);
                // Unbinds and cancels any pending black-screen check before telling the listener.
                resetAdState(InterstitialAdBase.this);
                if (getListener(InterstitialAdBase.this) != null) {
                    getListener(InterstitialAdBase.this).onClosed();
                } else {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Close", "listener is null");
                }
                AdAnalytics.postAdClose("interstitial", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, displayMillis);
            }

            @Override
            public void onLoadFailed(String adUnitId, String errorCode, String errorMessage, String placement, long latencyMillis) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
                // status is updated for every failure, whether or not it is forwarded.
                setLoadFailedStatus(InterstitialAdBase.this, "Ad load failed");
                // Besides the onLoaded guards, this needs loadHandled to be false and
                // isLastLayer to be true.
                if (getListener(InterstitialAdBase.this) != null && !loadHandled && isLastLayer(InterstitialAdBase.this) && state == AdState.RUNNING && !loadCompleted) {
                    loadCompleted = true;
                    state = AdState.IDLE;
                    getListener(InterstitialAdBase.this).onLoadFailed(adUnitId, errorMessage);
                    loadRequested = false;
                } else if (getListener(InterstitialAdBase.this) == null) {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Failed", "listener is null");
                } else {
                    // Example: a failure while lastLayer is false lands here with the load still
                    // RUNNING, so the listener hears nothing; the same happens for a failure after
                    // loadCompleted.
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Failed", "load errorMessage idle");
                }
                AdAnalytics.logAdFailed("interstitial", adUnitId, placement, errorMessage, latencyMillis);
            }

            @Override
            public void onClicked(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
                AdLog.logDebugTagged("OxInterstitialAd", "Ad clicked for " + adUnitId);
                if (getListener(InterstitialAdBase.this) != null) {
                    getListener(InterstitialAdBase.this).onClicked();
                } else {
                    AdAnalytics.logListenerEvent("interstitial", adUnitId, placement, "Ad_Click", "listener is null");
                }
                AdAnalytics.logAdClick("interstitial", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, revenue);
            }
        };
    }

    /**
     * Type 0 returns the cached MaxInterstitialHelper for this key, creating and caching it on
     * first use; any other type builds an uncached AdmobInterstitialHelper on every call. Example:
     * two type-0 calls with the same key share one controller, so the second setListener replaces
     * the first caller's listener.
     */
    public static InterstitialAdBase getInstance(Activity activity, String adUnitIdList) {
        if (AdsManager.getInstance().getMediationType(activity) == 0) {
            InterstitialAdBase controller = (InterstitialAdBase) instances.get(adUnitIdList);
            if (controller != null) {
                return controller;
            } else {
                MaxInterstitialHelper maxController = new MaxInterstitialHelper(activity, adUnitIdList);
                instances.put(adUnitIdList, maxController);
                return maxController;
            }
        } else {
            return new AdmobInterstitialHelper(activity, adUnitIdList);
        }
    }

    /**
     * These static accessors each write one inherited field and return the value written.
     */
    public static String setNetworkName(InterstitialAdBase instance, String networkName) {
        instance.networkName = networkName;
        return networkName;
    }

    public static String setCreativeId(InterstitialAdBase instance, String creativeId) {
        instance.creativeId = creativeId;
        return creativeId;
    }

    /**
     * setStatus, setLoadFailedStatus and setShownStatus all write the same status field, so
     * whichever ran last wins.
     */
    public static String setStatus(InterstitialAdBase instance, String status) {
        instance.status = status;
        return status;
    }

    /**
     * Read afresh on each call, so callbacks see a listener set after construction; it may return
     * null.
     */
    public static InterstitialAdListenerBase getListener(InterstitialAdBase instance) {
        return instance.listener;
    }

    public static String setLoadFailedStatus(InterstitialAdBase instance, String status) {
        instance.status = status;
        return status;
    }

    /**
     * onLoadFailed can forward a failure to the listener only while this returns true.
     */
    public static boolean isLastLayer(InterstitialAdBase instance) {
        return instance.lastLayer;
    }

    public static boolean setDisplayCalled(InterstitialAdBase instance, boolean value) {
        instance.displayCalled = value;
        return value;
    }

    public static void resetAdState(InterstitialAdBase instance) {
        instance.resetDisplayState();
    }

    public static String setShownStatus(InterstitialAdBase instance, String status) {
        instance.status = status;
        return status;
    }

    public static long setDisplayTime(InterstitialAdBase instance, long timestamp) {
        instance.displayTime = timestamp;
        return timestamp;
    }

    /**
     * Unbinds the ad, then cancels the black-screen timer. Both display callbacks and onClosed
     * go through here.
     */
    private void resetDisplayState() {
        unbind();
        cancelDisplayTimer();
    }

    // Closes the helper activity if the ad has not reported being displayed in time.
    private void checkBlackScreen() {
        AdLog.logDebugTagged("OxInterstitialAd", "mDisplayCalled: " + displayCalled);
        // displayCalled stays false when onDisplayed did not run within the delay. With no activity,
        // nothing happens.
        if (!displayCalled && activity != null) {
            Intent intent = new Intent(activity, FullScreenAdHelperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Relaunches the helper activity with is_finish set to close it. The listener then
            // gets onDisplayFailed and core SDK auto-update is disabled.
            intent.putExtra("is_finish", true);
            safedkStartActivity(activity, intent);
            AdLog.logDebugTagged("OxInterstitialAd", "Ad display failed for " + adUnitId + ", error info: Ads black screen or white screen, forced to close.");
            if (listener != null) {
                listener.onDisplayFailed(adUnitId, "Ads black screen or white screen, forced to close.");
            }
            AppLovinSdkAdapter.disableCoreSdkAutoUpdate(activity);
        }
    }

    /**
     * Passing null removes every pending callback and message on displayHandler, not only the
     * black-screen check.
     */
    private void cancelDisplayTimer() {
        displayHandler.removeCallbacksAndMessages(null);
        AdLog.logDebugTagged("OxInterstitialAd", "cancel ads display check timer.");
    }

    /**
     * Cancelling first keeps at most one check pending; example: show at 0 s and again at 4 s
     * leaves a single check, at 14 s.
     */
    private void scheduleDisplayCheck() {
        cancelDisplayTimer();
        AdLog.logDebugTagged("OxInterstitialAd", "Check if ads are black or white after " + 10000L + " ms");
        displayHandler.postDelayed(this::checkBlackScreen, 10000L);
    }

    public void unbind() {
        unbindFrom(activity, "OxInterstitialAd");
    }

    public void unbindFrom(Context context, String tag) {
        AdBinder.unbind(this, context, tag);
    }

    /**
     * Loads with no placement, going through the same restriction check and flag resets as
     * loadWhenReady.
     */
    public void reload() {
        loadWhenReady(null);
    }

    /**
     * When not ready, the error code is replaced by buildStatus(errorCode) before logging; elapsed
     * time is measured from lastUpdateTime.
     */
    public void reportEvent(String placement, String errorCode) {
        if (!isReady()) {
            errorCode = buildStatus(errorCode);
        }
        AdAnalytics.logAdShowSimple("interstitial", adUnitId, placement, errorCode, elapsedSince(lastUpdateTime), isReady());
    }

    public void setListener(InterstitialAdListenerBase eventListener) {
        listener = eventListener;
    }

    /**
     * Does not check readiness or restriction itself; it only binds, arms the 10-second check,
     * stores the placement and logs.
     */
    public void show(String placement) {
        AdLog.logDebugTagged("OxInterstitialAd", "show ad");
        bind();
        scheduleDisplayCheck();
        showPlacement = placement;
        AdAnalytics.logAdShowing("interstitial", adUnitId, placement, networkName, creativeId);
    }

    public void bind() {
        bindTo(activity, "OxInterstitialAd");
    }

    public void bindTo(Context context, String tag) {
        AdBinder.bind(this, context, tag);
    }

    @Override
    public void resetOnError(String placement, String errorCode) {
        // Only the exact code "Ad Not Ready" is expanded with buildStatus; other codes are logged
        // unchanged, and super receives whichever code was logged.
        if ("Ad Not Ready".equals(errorCode)) {
            errorCode = buildStatus(errorCode);
        }
        AdAnalytics.logAdShowSimple("interstitial", adUnitId, placement, errorCode, elapsedSince(lastUpdateTime), isReady());
        super.resetOnError(placement, errorCode);
    }

    @Override
    public void loadWhenReady(String placement) {
        // While restricted, no flags are reset and no load starts. The listener gets onLoadFailed with
        // "Ad Load Restrict".
        if (AdRestrictManager.getInstance().isLoadRestricted("interstitial")) {
            AdLog.logDebugTagged("OxInterstitialAd", "Load ad Restrict " + adUnitId);
            reportLoadRestrict();
        } else {
            // Resetting these lets the coming load's failure and display-failure callbacks reach
            // the listener again.
            loadHandled = false;
            showHandled = false;
            // Clearing displayCalled makes the next show's black-screen check start from "not
            // displayed".
            displayCalled = false;
            super.loadWhenReady(placement);
        }
    }

    @Override
    public void loadAd(String placement) {
        AdLog.logDebugTagged("OxInterstitialAd", "Loading ad for " + adUnitId);
        // Records bookkeeping for a new request; loadStartTime is what reportLoadRestrict later
        // measures elapsed time from.
        requestPlacement = placement;
        status = "Ad is loading";
        loadStartTime = System.currentTimeMillis();
        String requestAdUnit;
        // currentIndex -1 reports the whole adUnitIds list as one string; any other index reports
        // just the current adUnitId together with that index.
        if (currentIndex == -1) {
            requestAdUnit = adUnitIds.toString();
        } else {
            requestAdUnit = adUnitId;
        }
        AdAnalytics.postAdRequest("interstitial", requestAdUnit, placement, currentIndex);
    }

    /**
     * Tells the listener as a load failure and logs under the loadPlacement field, not the
     * placement passed to loadWhenReady, with time since loadStartTime.
     */
    public void reportLoadRestrict() {
        if (listener != null) {
            listener.onLoadFailed(adUnitId, "Ad Load Restrict");
        }
        AdAnalytics.logAdFailed("interstitial", adUnitId, loadPlacement, "Ad Load Restrict", elapsedSince(loadStartTime));
    }

    /**
     * Tells the listener as a display failure and logs elapsed time since lastUpdateTime.
     */
    public void reportShowRestrict() {
        if (listener != null) {
            listener.onDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        AdAnalytics.logAdShowSimple("interstitial", adUnitId, loadPlacement, "Ad Show Restrict", elapsedSince(lastUpdateTime), isReady());
    }

    // SafeDK-instrumented startActivity call; skips a null intent.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
