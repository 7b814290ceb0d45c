/*
 * Keeps a rewarded ad loaded for AdManager and serves show requests, holding one request for up to
 * 8 seconds when no ad is ready. onLoaded posts showPendingAd, which serves the held request,
 * while expireRunnable rejects it if no ad arrives in time. setLoading arms a 60-second timer that
 * clears the loading flag, so a lost callback cannot block loads for good. Load failures retry
 * through loadRunnable on a repeating backoff cycle.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import ads.rewarded.RewardInfo;
import ads.rewarded.RewardedAdBase;
import ads.rewarded.RewardedAdListener;

public class RewardedAdHelper extends RewardedAdListener {
    private static void log(String msg) {
    }

    private AdManager manager;
    private Handler handler;
    private boolean loading;
    private int retryCount;
    private RewardedAdBase rewardedAd;
    private boolean pendingShow = false;
    private String pendingPlacement = "";

    private void scheduledLoad() {
        loadAd(Boolean.TRUE);
    }

    private void showPendingAd() {
        // Acts only while a request is held and an ad is ready. It cancels the expiry timer before
        // showing, so the timer cannot reject a later request.
        if (pendingShow && isReady()) {
            pendingShow = false;
            handler.removeCallbacks(expireRunnable);
            showRewardedAd(pendingPlacement);
        }
    }
    private void expirePending(String placement) {
        // Does nothing if showPendingAd already served the request.
        if (pendingShow) {
            pendingShow = false;
            rejectShow(placement);
        }
    }

    /**
     * Each call cancels the previous watchdog, so only one 60 s timer is live, and only while
     * loading is true.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        handler.removeCallbacks(resetLoadingRunnable);
        if (this.loading) {
            handler.postDelayed(resetLoadingRunnable, 60 * 1000);
        }
    }

    RewardedAdHelper(AdManager manager) {
        this.manager = manager;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClicked() {

    }

    @Override
    public void onClosed() {
        super.onClosed();
        log("onAdHidden");
        manager.onRewardedClosed();
        // Rewarded ad is hidden. Pre-load the next ad
        loadAd(Boolean.FALSE);
    }

    @Override
    public void onDisplayFailed(String adUnit, String msg) {
        log("onAdDisplayFailed:" + msg);
        manager.onRewardedShowFailed();
        setLoading(false);

        log("schedule loadAd after 1s");
        // Posting loadRunnable rather than a lambda lets loadAd cancel this retry by reference.
        handler.postDelayed(loadRunnable, 1000);
    }

    @Override
    public void onDisplayed() {
        log("onAdDisplayed");
        manager.onRewardedDisplayed();
    }

    @Override
    public void onLoadFailed(String adUnit, String msg) {
        log("onAdFailedToLoad:" + msg);
        setLoading(false);

        // With retryCount at 3, the delay is 2 << 3 = 16 s; at 6 the modulo wraps it back to 2 s.
        // The count is raised only after posting, so the first failure waits 2 s.
        int retrySeconds = 2 << (retryCount % 6); // backoff cycles through 2..64 seconds
        long retryMills = TimeUnit.SECONDS.toMillis(retrySeconds);
        log("schedule retry after: " + retryMills + " ms");
        handler.postDelayed(loadRunnable, retryMills);
        ++retryCount;
    }

    @Override
    public void onLoaded() {
        retryCount = 0;
        setLoading(false);

        // show the pending show ad request if has
        handler.post(this::showPendingAd);
    }

    @Override
    public void onRewardGranted(RewardInfo ri) {
        log("onUserRewarded");
        manager.onReward();
    }

    void showRewardedAd(String placement) {
        rewardedAd.show(placement);
        manager.onRewardedShown();
    }

    boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    void loadAd(Boolean pendingFlag) {
        if (rewardedAd == null) {
            log("rewarded not init yet");
            return;
        }
        if (loading) {
            log("still loading, ignore");
            return;
        }
        // A load starting now supersedes any queued retry.
        handler.removeCallbacks(loadRunnable);
        setLoading(true);
        rewardedAd.loadAd(pendingFlag);
    }

    /**
     * Both paths end in onRewardedShowFailed.
     */
    void rejectShow(String placement) {
        if (rewardedAd == null) {
            manager.reportError("rewarded", placement);
        } else {
            rewardedAd.reportRequest(placement, "Ad Not Ready");
        }
        manager.onRewardedShowFailed();
    }

    void show(String placement) {
        if (rewardedAd == null) {
            log("Ad not initialized yet");
            rejectShow(placement);
            return;
        }

        // While a request is held, further show calls are dropped without any call to the manager.
        if (pendingShow) {
            return;
        }

        if (rewardedAd.isReady()) {
            showRewardedAd(placement);
        } else {
            // The held placement is read later by showPendingAd or by expireRunnable.
            pendingShow = true;
            pendingPlacement = placement;
            // wait for 8s
            handler.postDelayed(expireRunnable, 8000);
            loadAd(Boolean.TRUE);
        }
    }

    void init() {
        if (rewardedAd != null) {
            log("already started");
            return;
        }
        String adUnitId = manager.getRewardedAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            log("missing rewarded id");
            return;
        }
        rewardedAd = RewardedAdBase.create(manager.getActivity(), adUnitId);
        rewardedAd.setListener(this);

        loadAd(Boolean.FALSE);
    }
    /**
     * Scheduled retries pass TRUE like the show path, while init and onClosed pass FALSE.
     */
    private Runnable loadRunnable = this::scheduledLoad;
    /** Cancelled once the held show is served, so it cannot cut a later request short. */
    private Runnable expireRunnable = () -> expirePending(pendingPlacement);
    /**
     * Sets the field directly rather than through setLoading, so it does not arm another watchdog.
     */
    private Runnable resetLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
}
