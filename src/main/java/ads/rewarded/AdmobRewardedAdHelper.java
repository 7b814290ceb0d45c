/*
 * Loads a rewarded ad by requesting the configured ad unit ids one after another until one loads,
 * then shows it once restriction, network, readiness and memory checks pass. loadAd marks the
 * state RUNNING and sets currentIndex to -1. Each loadNextAd call, made on the UI thread, advances
 * the index and hands the result to loadCallback. That callback either moves on to the next id or,
 * after the last id fails, schedules a whole new pass with a growing delay. A connectivity
 * listener drops pending retries on disconnect and restarts loading on reconnect after failures.
 * Load, display, click, reward and revenue events go to callback and AdAnalytics with the loaded
 * ad's mediation adapter class name.
 */
package ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

import ads.AdAnalytics;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.ConnectivityMonitor;
import ads.ThreadHub;
import config.KeywordConfig;
import app.keywords.MemoryInfo;

public class AdmobRewardedAdHelper extends RewardedAdBase {
    /**
     * Counts consecutive failed passes over all ids and sets the backoff delay; a successful load
     * or a reconnect resets it to 0.
     */
    public int retryCount;
    /**
     * Holds the ad from a successful load until it is dismissed; a load failure also clears it, so
     * isReady turns false.
     */
    public RewardedAd rewardedAd;
    public final ConnectivityMonitor connectivityListener;

    public AdmobRewardedAdHelper(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
        connectivityListener = new ConnectivityMonitor(activity);
        // Registered for the helper's whole life, so every connectivity change reaches
        // onNetworkChanged.
        connectivityListener.register(this::onNetworkChanged);
    }

    @Override
    public boolean isReady() {
        // A loaded ad alone is not enough; the device must also report a network at this moment.
        return rewardedAd != null && MemoryInfo.isNetworkAvailable(activity);
    }

    private void loadNextAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // loadAd leaves currentIndex at -1, so the first request of a pass uses index 0; with
        // three ids the pass asks for 0, 1 and then 2, and lastLayer is true only at 2.
        currentIndex = currentIndex + 1;
        // lastLayer is true only while the last configured id is being requested.
        lastLayer = !adUnitIds.isEmpty() && (currentIndex == adUnitIds.size() - 1);
        adUnitId = (String) adUnitIds.get(currentIndex);
        AdLog.logDebug("Request AdmobRewardedAdHelper frequency " + currentIndex +  ", id = " + adUnitId);
        // The result of this request arrives in loadCallback, which may call back into loadNextAd
        // through requestAdOnUiThread.
        RewardedAd.load(activity, adUnitId, adRequest, loadCallback);
    }

    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            rewardedAd = null;

            if (callback != null) {
                callback.reportLoadFailed(adUnitId,
                        loadAdError.getCode() + "",
                        loadAdError.getMessage(),
                        loadPlacement,
                        elapsedSince(loadStartTime));
            }

            // With three ids, failures at index 0 and 1 request the next id, while a failure at
            // index 2 ends the pass and goes to the retry branch.
            if (currentIndex < adUnitIds.size() - 1) {
                requestAdOnUiThread();
            } else {
                // Retries are scheduled only while canLoad holds; otherwise the pass simply ends.
                if (canLoad) {
                    loadFailed = true;
                    // The pass is over even when the listener was not told, so the retry can run.
                    state = AdState.IDLE;
                    retryCount++;
                    // Exponential backoff: retry after 2^retryCount seconds, at most 6 times
                    if (retryCount <= 6) {
                        // Worked delays: the first failed pass waits 2 s (2000 ms), the sixth
                        // waits 64 s, and a seventh failed pass schedules nothing.
                        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                        // The helper itself is the message token, so onNetworkChanged can cancel
                        // these retries without touching other work on the shared handler.
                        ThreadHub.getInstance().getUiHandler().postAtTime(() -> retryLoad(), AdmobRewardedAdHelper.this,
                                SystemClock.uptimeMillis() + delay);
                    }
                }
            }
        }

        private void retryLoad() {
            // The state is IDLE by now, so loadAd starts a fresh pass from index 0 with the last
            // load placement.
            loadAd(loadPlacement);
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            AdmobRewardedAdHelper.this.rewardedAd = rewardedAd;
            // A load resets the backoff, so the next failure streak starts again from a 2 s delay.
            retryCount = 0;
            // Both listeners are attached before the ad can be shown, so display events and
            // revenue reach this helper.
            AdmobRewardedAdHelper.this.rewardedAd.setFullScreenContentCallback(fullScreenCallback);
            AdmobRewardedAdHelper.this.rewardedAd.setOnPaidEventListener(paidEventListener);

            if (callback != null) {
                String mediationClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                callback.reportAdLoaded(adUnitId, loadPlacement,
                        elapsedSince(loadStartTime),
                        null,
                        mediationClassName,
                        null, 0, 0, null, 0);
            }
        }
    };

    public final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Stays "unknown" when no ad is held, for example after a dismissal has already
            // cleared it.
            String network = "unknown";
            if (rewardedAd != null) {
                ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                network = responseInfo.getMediationAdapterClassName();
            }
            AdAnalytics.logAdRevenue(adUnitId, "rewarded", network,
                    adValue, showPlacement);
        }
    };

    /**
     * Only this helper's retries are dropped from the shared UI handler, through its token.
     */
    private void onNetworkChanged(boolean connected) {
        if (!connected) {
            // Losing the network cancels scheduled retries and leaves retryCount as it is, so a
            // reconnect can tell that failures happened.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
            return;
        }
        // Reconnecting restarts loading at once, instead of waiting for the backoff, only after at
        // least one failed pass.
        if (retryCount != 0) {
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
            if (canLoad) {
                retryCount = 0;
                loadAd(requestPlacement);
            }
        }
    }

    @Override
    public void show(String placement) {
        // The restriction check comes before the activity check, so a restricted show is reported
        // even without an activity.
        if (AdRestrictManager.getInstance().isShowRestricted("rewarded")) {
            AdLog.logDebug("show ad Restrict " + adUnitId);
            reportShowRestricted();
            return;
        }
        if (activity == null) {
            return;
        }
        // All remaining checks and the show itself run on the UI thread.
        activity.runOnUiThread(() -> tryShowAd(placement));
    }

    private void tryShowAd(String placement) {
        // Checks run in the order network, readiness, memory; only the network and memory failures
        // also report a display failure through reportFailure.
        if (!MemoryInfo.isNetworkAvailable(activity)) {
            resetOnError(placement, "Network unavailable");
            reportFailure(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            resetOnError(placement, "Ad Not Ready");
            return;
        }

        if (KeywordConfig.isMemoryLimited("rewarded")) {
            AdAnalytics.logMemoryLimited("rewarded", adUnitId, placement);
            reportFailure(placement, "Memory limit reached");
            return;
        }

        // Called with a null reason only once every check has passed.
        resetOnError(placement, null);
        super.show(placement);
        // The Handler binds to the UI thread's looper because tryShowAd runs there, so the show
        // happens on that thread 100 ms later.
        new Handler().postDelayed(this::showRewardedAd, 100);
    }

    private void showRewardedAd() {
        if (rewardedAd != null) {
            // grantReward is passed as the listener that receives the earned reward.
            rewardedAd.show(activity, this::grantReward);
        }
    }

    private void grantReward(RewardItem rewardItem) {
        if (callback != null) {
            // Copies the reward's amount and type into the app's own RewardInfo before passing it
            // on.
            RewardInfo reward = new RewardInfo();
            reward.setAmount(rewardItem.getAmount());
            reward.setType(rewardItem.getType());
            ResponseInfo responseInfo = rewardedAd != null ? rewardedAd.getResponseInfo() : null;
            String mediationClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            callback.onRewarded(reward, adUnitId, showPlacement,
                    mediationClassName,
                    null, 0, null, 0);
        }
    }

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (callback != null) {
                String mediationClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                callback.reportAdHidden(adUnitId, showPlacement,
                        null,
                        mediationClassName,
                        null, 0, 0, null, 0,
                        elapsedSince(displayTime));
            }
            // Cleared after the hidden event is reported, so isReady is false until the next load
            // succeeds.
            rewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (callback != null) {
                String mediationClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                callback.reportDisplayFailed(adUnitId, adError.getMessage(), showPlacement, null,
                        mediationClassName,
                        null, 0,
                        null, elapsedSince(loadStartTime));
            }

            // A failed show sets showHandled and starts a new load with the last load placement,
            // only while canLoad holds.
            if (canLoad) {
                showHandled = true;
                loadAd(loadPlacement);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (callback != null) {
                String mediationClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                callback.reportAdDisplayed(adUnitId, showPlacement, null,
                        mediationClassName,
                        null, 0, 0, null, 0);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (callback != null) {
                String mediationClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                callback.reportAdClicked(adUnitId, showPlacement,
                        null,
                        mediationClassName,
                        null, 0, null, 0);
            }
        }
    };

    public final void reportFailure(String placement, String failure) {
        if (callback != null) {
            // Null-safe because it also runs when no ad is loaded, as in the network-unavailable
            // path.
            ResponseInfo responseInfo = rewardedAd == null ? null : rewardedAd.getResponseInfo();
            String mediationClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            callback.reportDisplayFailed(adUnitId, failure,
                    placement,
                    null,
                    mediationClassName,
                    null, 0,
                    null, elapsedSince(loadStartTime));
        }
    }

    public final void requestAdOnUiThread() {
        // Every request, the first one of a pass and each later id, starts from the UI thread.
        activity.runOnUiThread(this::loadNextAd);
    }

    @Override
    public void loadAd(String placement) {
        // With no ad unit ids there is nothing to request.
        if (activity == null || adUnitIds.isEmpty()) {
            return;
        }
        // callbackPending is cleared even when a pass is already running and the call returns
        // early.
        callbackPending = false;
        // A call during a running pass does nothing; in the shown code only the end of a failed
        // final pass sets the state back to IDLE.
        if (this.state == AdState.RUNNING) {
            return;
        }
        this.state = AdState.RUNNING;
        this.loadPlacement = placement;
        currentIndex = -1;
        super.loadAd(placement);
        AdLog.logDebug("Request AdmobRewardedAdHelper \uff0c" + placement + ", mAdUnitIds : " + adUnitIds.toString());
        requestAdOnUiThread();
    }
}
