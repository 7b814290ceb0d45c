/*
 * Turns rewarded-ad events received on the callback field into RewardedAdListener calls, and logs
 * each event to AdAnalytics. A load result reaches the listener only while state is RUNNING and
 * callbackPending is unset, and forwarding it sets state to IDLE. show binds this controller
 * through AdBinder and schedules a 10-second check on handler. A display, display failure or close
 * unbinds and cancels that check; if none arrives in time, forceCloseOnBlankScreen finishes the
 * helper activity and reports a display failure. loadWhenReady resets the per-attempt flags unless
 * AdRestrictManager blocks rewarded loads.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.safedk.android.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdAnalytics;
import ads.AdBinder;
import ads.AdControl;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.AppLovinSdkAdapter;
import ads.BaseAdController;
import ads.BaseAdListener;
import core.AdsManager;

public abstract class RewardedAdBase extends BaseAdController implements AdControl {
    protected final CopyOnWriteArrayList cachedAds = new CopyOnWriteArrayList();
    protected boolean canLoad = true;
    /**
     * Blocks forwarding of load failures while true; loadWhenReady resets it to false for each
     * attempt.
     */
    protected boolean loadFailed = false;
    /**
     * Reset to false by loadWhenReady; read only by the display-failure handler.
     */
    protected boolean showHandled = false;
    /**
     * Cleared after a load result or a display failure is forwarded to the listener.
     */
    protected boolean loadRequested = false;
    /**
     * Last value passed to loadWithFlag; it is only reported in analytics, by reportRequest and
     * resetOnError.
     */
    protected boolean pendingFlag = false;
    /**
     * Error code of the last forwarded load failure. It is cleared when a load success is
     * forwarded, and reported by reportRequest and resetOnError.
     */
    protected String loadErrorCode = "";
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object; it runs the blank-screen check.
     */
    protected Handler handler = new Handler();
    /**
     * Set when a load result is forwarded; while it is set, further load results are only logged
     * and never sent to the listener.
     */
    protected boolean callbackPending = false;
    /**
     * Every handler here ends with an AdAnalytics call, whether or not the listener was reached; a
     * null listener is recorded as a listener event instead of a call.
     */
    protected BaseAdListener callback = new BaseAdListener() {
        @Override // ads.BaseAdListener
        public void onLoadFailed(String adUnitId, String errorCode, String errorMessage, String placement, long latencyMillis) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
            RewardedAdBase.this.status = "Ad load failed";
            AdLog.logDebug("onAdLoadFailed 111 = " + RewardedAdBase.this.state);
            // Forwards only when a listener exists, loadFailed is false, lastLayer is true, state
            // is RUNNING and callbackPending is false. Any other case is only logged, as "listener
            // is null" or, for every other reason, "load status idle". For example, a failure that
            // arrives after one was already forwarded, with state still IDLE, is logged only.
            if (RewardedAdBase.this.listener == null || RewardedAdBase.this.loadFailed || !RewardedAdBase.this.lastLayer || RewardedAdBase.this.state != BaseAdController.AdState.RUNNING || RewardedAdBase.this.callbackPending) {
                if (RewardedAdBase.this.listener == null) {
                    AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Failed", "listener is null");
                } else {
                    AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Failed", "load status idle");
                }
            } else {
                // State and flags change before the listener runs, so a result arriving during or
                // after the call is not forwarded again.
                RewardedAdBase.this.callbackPending = true;
                RewardedAdBase.this.loadErrorCode = errorCode;
                RewardedAdBase.this.state = BaseAdController.AdState.IDLE;
                RewardedAdBase.this.listener.onLoadFailed(adUnitId, errorMessage);
                RewardedAdBase.this.loadRequested = false;
            }
            AdAnalytics.logAdFailed("rewarded", adUnitId, placement, errorMessage, latencyMillis);
        }

        @Override // ads.BaseAdListener
        public void onLoaded(String adUnitId, String placement, long latencyMillis, String adSize, String networkName, String waterfallName, int networkResponses, long waterfallLatencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad loaded for " + adUnitId);
            // Kept so that show can report the network and creative of the loaded ad.
            RewardedAdBase.this.networkName = networkName;
            RewardedAdBase.this.creativeId = creativeId;
            RewardedAdBase.this.status = "Ad load success";
            AdLog.logDebug("loadAdInternal 111 = " + RewardedAdBase.this.state);
            // Unlike failure, success ignores loadFailed and lastLayer.
            if (RewardedAdBase.this.listener == null || RewardedAdBase.this.state != BaseAdController.AdState.RUNNING || RewardedAdBase.this.callbackPending) {
                if (RewardedAdBase.this.listener == null) {
                    AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Loaded", "listener is null");
                } else {
                    AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Loaded", "load status idle");
                }
            } else {
                // Clears the code of an earlier failure so later analytics do not report it after
                // a success.
                RewardedAdBase.this.loadErrorCode = "";
                RewardedAdBase.this.callbackPending = true;
                RewardedAdBase.this.state = BaseAdController.AdState.IDLE;
                RewardedAdBase.this.listener.onLoaded();
                RewardedAdBase.this.loadRequested = false;
            }
            AdAnalytics.postAdLoaded("rewarded", adUnitId, placement, latencyMillis, adSize, networkName, waterfallName, networkResponses, waterfallLatencyMillis, creativeId, revenue);
        }

        @Override // ads.BaseAdListener
        public void onRewarded(RewardInfo rewardInfo, String adUnitId, String placement, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxRewardedAd", "onUserRewarded: " + adUnitId);
            if (RewardedAdBase.this.listener != null) {
                RewardedAdBase.this.listener.onRewardGranted(rewardInfo);
            } else {
                AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_GottenCredit", "listener is null");
            }
            AdAnalytics.logAdGottenCredit("rewarded", adUnitId, placement, null, networkName, waterfallName, networkResponses, creativeId, revenue);
        }

        @Override // ads.BaseAdListener
        public void onClosed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long displayMillis) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad closed for " + adUnitId);
            // Unbinds and cancels the blank-screen timer before the listener runs.
            RewardedAdBase.this.cleanup();
            if (RewardedAdBase.this.listener != null) {
                RewardedAdBase.this.listener.onClosed();
            } else {
                AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Close", "listener is null");
            }
            AdAnalytics.postAdClose("rewarded", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, displayMillis);
        }

        @Override // ads.BaseAdListener
        public void onDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, long latencyMillis) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad display failed for " + adUnitId + ", error info: " + errorMessage);
            RewardedAdBase.this.cleanup();
            // When showHandled is set the listener is skipped, even if one exists.
            if (RewardedAdBase.this.listener == null || RewardedAdBase.this.showHandled) {
                AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Show_Failed", "listener is null");
            } else {
                RewardedAdBase.this.listener.onDisplayFailed(adUnitId, errorMessage);
                // Only the forwarded branch clears loadRequested; a suppressed failure leaves it
                // set.
                RewardedAdBase.this.loadRequested = false;
            }
            AdAnalytics.logAdShowFailed("rewarded", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, errorMessage, latencyMillis);
        }

        @Override // ads.BaseAdListener
        public void onDisplayed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad displayed for " + adUnitId);
            // Setting displayCalled makes forceCloseOnBlankScreen return early if its check still
            // runs; cleanup also cancels that check.
            RewardedAdBase.this.displayCalled = true;
            RewardedAdBase.this.cleanup();
            RewardedAdBase.this.status = "Ad has already shown";
            // Display time in epoch milliseconds, stamped before the listener is told.
            RewardedAdBase.this.displayTime = System.currentTimeMillis();
            if (RewardedAdBase.this.listener != null) {
                RewardedAdBase.this.listener.onDisplayed();
            } else {
                AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Show", "listener is null");
            }
            AdAnalytics.logAdImpression("rewarded", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override // ads.BaseAdListener
        public void onClicked(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxRewardedAd", "Ad clicked for " + adUnitId);
            if (RewardedAdBase.this.listener != null) {
                RewardedAdBase.this.listener.onClicked();
            } else {
                AdAnalytics.logListenerEvent("rewarded", adUnitId, placement, "Ad_Click", "listener is null");
            }
            AdAnalytics.logAdClick("rewarded", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, revenue);
        }
    };
    /**
     * Single receiver of forwarded events; it may be null, in which case events are only logged.
     */
    private RewardedAdListener listener;

    /**
     * The 0 branch obtains its helper through getInstance, while every other branch constructs a
     * new AdmobRewardedAdHelper.
     */
    public static RewardedAdBase create(Activity activity, String adUnitIdList) {
        // Mediation type 0 (AppLovin MAX) selects MaxRewardedAdHelper; any other value selects
        // AdmobRewardedAdHelper.
        return AdsManager.getInstance().getMediationType(activity) == 0 ? MaxRewardedAdHelper.getInstance(activity, adUnitIdList) : new AdmobRewardedAdHelper(activity, adUnitIdList);
    }

    /**
     * Shared teardown for display, display failure and close: it releases the AdBinder binding and
     * cancels every pending handler task.
     */
    private void cleanup() {
        unbind();
        cancelDisplayCheck();
    }

    // Closes the ad screen when it was not reported as displayed in time.
    private void forceCloseOnBlankScreen() {
        AdLog.logDebugTagged("OxRewardedAd", "mDisplayCalled: " + this.displayCalled);
        // Does nothing once a display was reported, or when there is no activity.
        if (this.displayCalled || this.activity == null) {
            return;
        }
        Intent intent = new Intent(this.activity, FullScreenAdHelperActivity.class);
        // The helper activity is brought to the top, and is_finish asks it to finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_finish", true);
        startActivitySafely(this.activity, intent);
        AdLog.logDebugTagged("OxRewardedAd", "Ad display failed for " + this.adUnitId + ", error info: Ads black screen or white screen, forced to close.");
        // Unlike the callback's display-failure path, this does not check showHandled or clear
        // loadRequested.
        if (this.listener != null) {
            this.listener.onDisplayFailed(this.adUnitId, "Ads black screen or white screen, forced to close.");
        }
        AppLovinSdkAdapter.disableCoreSdkAutoUpdate(this.activity);
    }

    public RewardedAdBase(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
    }

    public void unbind() {
        unbindFrom(this.activity, "OxRewardedAd");
    }

    public void unbindFrom(Context context, String tag) {
        AdBinder.unbind(this, context, tag);
    }

    /**
     * Records pendingFlag for later analytics, then runs the restricted-load check and flag reset
     * in loadWhenReady.
     */
    public void loadWithFlag(String placement, boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
        loadWhenReady(placement);
    }

    /**
     * Same as loadWithFlag with no placement.
     */
    public void loadAd(boolean pendingFlag) {
        loadWithFlag(null, pendingFlag);
    }

    public void reportRequest(String placement, String reason) {
        // The detailed status is built only when no ad is ready; otherwise reason is logged as
        // given.
        String loggedReason = !isReady() ? buildStatus(reason) : reason;
        AdAnalytics.logAdShow("rewarded", this.adUnitId, placement, loggedReason, this.status, this.loadErrorCode, this.pendingFlag, elapsedSince(this.lastUpdateTime), isReady());
    }

    public void setListener(RewardedAdListener rewardedAdListener) {
        this.listener = rewardedAdListener;
    }

    /**
     * A null intent is ignored; activity is not checked and must be non-null.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    /**
     * The callback forwards a load result only while this is RUNNING, and sets it to IDLE when it
     * does.
     */
    protected BaseAdController.AdState state;

    private void startDisplayCheck() {
        // Cancelling first keeps at most one check pending when show is called again.
        cancelDisplayCheck();
        AdLog.logDebugTagged("OxRewardedAd", "Check if ads are black or white after " + 10000L + " ms");

        handler.postDelayed(() -> forceCloseOnBlankScreen(), 10000L);
    }

    private void cancelDisplayCheck() {
        // removeCallbacksAndMessages(null) drops every pending task on this handler, not only the
        // display check.
        handler.removeCallbacksAndMessages(null);
        AdLog.logDebugTagged("OxRewardedAd", "cancel ads display check timer.");
    }

    /**
     * Binds first and then arms the 10-second check; the check is later cancelled by cleanup or by
     * the next show.
     */
    public void show(String placement) {
        AdLog.logDebugTagged("OxRewardedAd", "show ad for " + adUnitId);
        bind();
        startDisplayCheck();
        this.showPlacement = placement;
        AdAnalytics.logAdShowing("rewarded", this.adUnitId, placement, this.networkName, this.creativeId);
    }

    public void bind() {
        bindTo(this.activity, "OxRewardedAd");
    }

    public void bindTo(Context context, String tag) {
        AdBinder.bind(this, context, tag);
    }

    @Override
    public void resetOnError(String placement, String errorMessage) {
        // Only the exact message "Ad Not Ready" is expanded through buildStatus; the result is
        // both logged and passed to the superclass.
        if ("Ad Not Ready".equals(errorMessage)) {
            errorMessage = buildStatus(errorMessage);
        }
        AdAnalytics.logAdShow("rewarded", this.adUnitId, placement, errorMessage, this.status, this.loadErrorCode, this.pendingFlag, elapsedSince(this.lastUpdateTime), isReady());
        super.resetOnError(placement, errorMessage);
    }


    @Override
    public void loadWhenReady(String placement) {
        // A restricted load reports a failure and returns without resetting flags or calling the
        // superclass.
        if (AdRestrictManager.getInstance().isLoadRestricted("rewarded")) {
            AdLog.logDebugTagged("OxRewardedAd", "Load ad Restrict " + this.adUnitId);
            reportLoadRestricted();
            return;
        }
        // Per-attempt flags are reset before the superclass starts the load.
        this.loadFailed = false;
        this.showHandled = false;
        this.displayCalled = false;
        super.loadWhenReady(placement);
    }

    @Override
    public void loadAd(String placement) {
        AdLog.logDebugTagged("OxRewardedAd", "Loading ad");
        this.requestPlacement = placement;
        this.status = "Ad is loading";
        this.loadStartTime = System.currentTimeMillis();
        // With currentIndex -1 the whole adUnitIds list is reported as text; otherwise the single
        // current adUnitId is reported with its index.
        AdAnalytics.postAdRequest("rewarded", (this.currentIndex == -1) ? this.adUnitIds.toString() : this.adUnitId, placement, this.currentIndex);
    }

    /**
     * Tells the listener with the message "Ad Load Restrict" and logs the failure against
     * loadPlacement.
     */
    public void reportLoadRestricted() {
        if (this.listener != null) {
            this.listener.onLoadFailed(this.adUnitId, "Ad Load Restrict");
        }
        AdAnalytics.logAdFailed("rewarded", this.adUnitId, this.loadPlacement, "Ad Load Restrict", elapsedSince(this.loadStartTime));
    }

    /**
     * Reports a blocked show through onDisplayFailed with "Ad Show Restrict" and logs it as a show
     * attempt.
     */
    public void reportShowRestricted() {
        if (this.listener != null) {
            this.listener.onDisplayFailed(this.adUnitId, "Ad Show Restrict");
        }
        AdAnalytics.logAdShowSimple("rewarded", this.adUnitId, this.loadPlacement, "Ad Show Restrict", elapsedSince(this.lastUpdateTime), isReady());
    }
}
