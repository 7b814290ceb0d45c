package com.teltano.ad;

import android.app.Activity;

import ads.AdAnalytics;
import ads.AdLog;

/**
 * The game's entry to interstitial and rewarded ads. Ad unit ids are comma-separated lists; the
 * helpers' callbacks reach the game through one Listener.
 */
public class AdManager {
    /**
     * Told of each ad event: type is "interstitial" or "rewarded", event one of "displayed",
     * "closed", "reward", "shown" and "show_failed".
     */
    public interface Listener {
        void onAdEvent(String type, String event);
    }

    private final Activity activity;
    private final String interstitialAdUnitId;
    private final String rewardedAdUnitId;
    private final Listener listener;
    private InterstitialAdHelper interstitialAdHelper;
    private RewardedAdHelper rewardedAdHelper;

    public AdManager(Activity activity, String interstitialAdUnitId, String rewardedAdUnitId, Listener listener) {
        this.activity = activity;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.listener = listener;
    }

    /**
     * Creates both helpers, which start loading at once (or once the SDK is ready).
     */
    public void init() {
        interstitialAdHelper = new InterstitialAdHelper(this);
        interstitialAdHelper.init();
        rewardedAdHelper = new RewardedAdHelper(this);
        rewardedAdHelper.init();
    }

    public void showInterstitial(String placement) {
        interstitialAdHelper.showAd(placement);
    }

    public void showRewarded(String placement) {
        rewardedAdHelper.show(placement);
    }

    public boolean isInterstitialReady() {
        return interstitialAdHelper != null && interstitialAdHelper.isReady();
    }

    public boolean isRewardedReady() {
        return rewardedAdHelper != null && rewardedAdHelper.isReady();
    }

    Activity getActivity() {
        return activity;
    }

    String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }

    void onInterstitialDisplayed() {
        notify("interstitial", "displayed");
    }

    void onInterstitialClosed() {
        notify("interstitial", "closed");
    }

    void onRewardedDisplayed() {
        notify("rewarded", "displayed");
    }

    void onRewardedClosed() {
        notify("rewarded", "closed");
    }

    void onReward() {
        notify("rewarded", "reward");
    }

    void onRewardedShown() {
        notify("rewarded", "shown");
    }

    void onRewardedShowFailed() {
        notify("rewarded", "show_failed");
    }

    /**
     * A show asked before the ad was created: logged as a failed show.
     */
    void reportError(String type, String placement) {
        AdAnalytics.logAdShowSimple(type, null, placement, "Ad not initialized", 0, false);
    }

    private void notify(String type, String event) {
        AdLog.logDebugTagged("AdManager", type + " " + event);
        if (listener != null) {
            listener.onAdEvent(type, event);
        }
    }
}
