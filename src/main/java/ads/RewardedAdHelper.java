/*
 * Loads and shows one rewarded ad unit through AppLovin MAX, optionally fetching an ApsAdManager
 * bid first, and reports loads, displays, clicks, rewards and closes to a BaseAdListener. load
 * builds the MaxRewardedAd, arms a one-minute timeout on the UI handler keyed by this helper, and
 * starts loading; the load callbacks or destroyAd cancel that timeout. showDelayed clears the
 * reward flag and shows the ad 100 ms later. onAdHidden may grant a fallback reward, then destroys
 * the ad and posts a reload. State such as requestTime, showPlacement and rewardedFlag is shared
 * between these calls and the callbacks.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.keywords.ApsAdListener;
import app.keywords.ApsAdManager;
import app.keywords.MemoryInfo;

import ads.rewarded.MaxRewardedAdHelper;
import ads.rewarded.RewardInfo;

import core.AdsManager;

import config.KeywordConfig;

public class RewardedAdHelper extends MaxAdRequest {

    /**
     * Used to get the MaxRewardedAd instance, to show the ad, and for the memory check in isReady.
     */
    public final Activity activity;
    /**
     * Placement sent with load results; showPlacement is the one sent with display, click, reward
     * and hidden reports.
     */
    public final String loadPlacement;
    public final boolean apsEnabled;
    /**
     * Must be non-null, and its keys and values must be Strings, because applyExtraParameters
     * casts them.
     */
    public final HashMap extraParams;
    public final boolean reloadOnDisplayFailed;
    /**
     * Replaced on every load. The APS callbacks, isReady and the show path read it and skip their
     * work when it is null.
     */
    public volatile MaxRewardedAd rewardedAd;
    /**
     * Kept from the last load so that reloadAd can reuse it.
     */
    public AdRequestListener loadListener;
    /**
     * Wall-clock time of the last load. elapsedSince(requestTime) gives load latency and is also
     * sent with display failures.
     */
    public long requestTime;
    public MaxRewardedAdHelper maxRewardedAdHelper;
    /**
     * Uptime in millis set in onAdDisplayed. It is compared only with SystemClock.uptimeMillis in
     * onAdHidden, never passed to elapsedSince, which works on wall-clock values.
     */
    public long displayTime = 0;
    /**
     * Wall-clock time of the last showDelayed call. The hidden report's duration is measured from
     * here, so it includes the 100 ms delay.
     */
    public long showStartTime;
    public String showPlacement;
    /**
     * Set in onUserRewarded, cleared in showDelayed and read in onAdHidden.
     */
    public volatile boolean rewardedFlag = false;
    /**
     * May be null; then every report is skipped, including the fallback rewards in onAdHidden.
     */
    public final BaseAdListener analyticsListener;

    /**
     * Stores configuration only; nothing loads until load is called.
     */
    public RewardedAdHelper(String adUnitId, Activity activity,
                            String loadPlacement,
                            int priority,
                            HashMap extraParams,
                            BaseAdListener analyticsListener,
                            boolean apsEnabled,
                            boolean reloadOnDisplayFailed,
                            MaxRewardedAdHelper maxRewardedAdHelper) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.loadPlacement = loadPlacement;
        this.priority = priority;
        this.extraParams = extraParams;
        this.analyticsListener = analyticsListener;
        this.apsEnabled = apsEnabled;
        this.reloadOnDisplayFailed = reloadOnDisplayFailed;
        this.maxRewardedAdHelper = maxRewardedAdHelper;
    }

    /**
     * On either outcome, the MAX load continues with the bid response or error attached as a local
     * extra parameter. The timeout is armed only here, so the wait for the bid does not count
     * toward the minute.
     */
    public final ApsAdListener apsListener = new ApsAdListener() {
        @Override
        public void onSuccess(Object response) {
            AdLog.logDebug("Request MaxRewardedAdHelper Aps onSuccess");
            if (rewardedAd != null) {
                rewardedAd.setLocalExtraParameter("amazon_ad_response", response);
                scheduleTimeout();
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onFailure(Object error) {
            AdLog.logDebug("Request MaxRewardedAdHelper Aps onSuccess");

            if (rewardedAd != null) {
                rewardedAd.setLocalExtraParameter("amazon_ad_error", error);
                scheduleTimeout();
                rewardedAd.loadAd();
            }
        }
    };

    public final MaxRewardedAdListener maxListener = new MaxRewardedAdListener() {

        // Used by onAdHidden's posted runnable so that the reload runs after the hidden callback
        // returns.
        private void reload() {
            reloadAd();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            AdLog.logDebug("Request MaxRewardedAdHelper onAdLoaded, " + adUnitId);
            // Kept so that reportLoadedAgain can re-send this ad's details later.
            maxAd = ad;
            if (loadListener != null) {
                // The load listener hears of success before the timeout is cancelled and before
                // analytics are reported.
                loadListener.onLoaded(RewardedAdHelper.this);
            }

            // Cancels this helper's pending load timeout.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(RewardedAdHelper.this);
            maxAd = ad;

            AdLog.logDebug("Request MaxRewardedAdHelper onAdLoaded, isCloseReload == " + closeReload);
            // Load results are reported only while closeReload is false. onAdHidden sets it true
            // before its reload, so those reloads are not reported.
            if (analyticsListener != null && !closeReload) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                // -1 marks a missing waterfall for both the response count and the latency.
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                analyticsListener.reportAdLoaded(adUnitId, loadPlacement,
                        elapsedSince(requestTime),
                        null,
                        ad.getNetworkName(),
                        waterfallName, networkResponses,
                        latencyMillis,
                        ad.getCreativeId(),
                        ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String unit, MaxError error) {
            AdLog.logDebug("Request MaxRewardedAdHelper onAdLoadFailed " + error.getMessage());
            // The answered load's timeout would otherwise fail a later load of this unit.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(RewardedAdHelper.this);

            if (loadListener != null) {
                loadListener.onFailed(RewardedAdHelper.this, error.getMessage());
            }

            AdLog.logDebug("Request MaxRewardedAdHelper onAdLoadFailed, isCloseReload == " + closeReload);
            if (analyticsListener != null && !closeReload) {
                // Reports the unit id passed to the callback, and the latency since the last load
                // began.
                analyticsListener.reportLoadFailed(unit,
                        error.getCode() + "", error.getMessage(),
                        loadPlacement,
                        elapsedSince(requestTime));
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (analyticsListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                analyticsListener.reportAdClicked(adUnitId, showPlacement,
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        networkResponses,
                        ad.getCreativeId(),
                        ad.getRevenue());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Start of the 15-second rule applied to Google networks in onAdHidden.
            displayTime = SystemClock.uptimeMillis();
            if (analyticsListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                analyticsListener.reportAdDisplayed(adUnitId, showPlacement,
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        networkResponses,
                        latencyMillis,
                        ad.getCreativeId(),
                        ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (analyticsListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;

                // A fallback reward is sent only when onUserRewarded did not fire since
                // showDelayed cleared the flag.
                if (!rewardedFlag) {

                    if (!isGoogleNetwork(ad.getNetworkName())) {
                        analyticsListener.onRewarded(new RewardInfo(),
                                adUnitId,
                                showPlacement,
                                ad.getNetworkName(),
                                waterfallName,
                                networkResponses,
                                ad.getCreativeId(),
                                ad.getRevenue());
                    } else {
                        // Example: displayed at uptime 100000 and hidden at 112000 is 12000 ms,
                        // under 15000, so no reward; hidden at 116000 grants one.
                        if ((SystemClock.uptimeMillis() - displayTime) >= TimeUnit.SECONDS.toMillis(15)) {
                            analyticsListener.onRewarded(new RewardInfo(), adUnitId, showPlacement,
                                    ad.getNetworkName(),
                                    waterfallName,
                                    networkResponses,
                                    ad.getCreativeId(),
                                    ad.getRevenue());
                        }
                    }
                }

                analyticsListener.reportAdHidden(adUnitId,
                        showPlacement,
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        networkResponses,
                        latencyMillis,
                        ad.getCreativeId(),
                        ad.getRevenue(),
                        elapsedSince(showStartTime));

            }

            // closeReload is set before the reload so that its load results are not reported.
            // destroyAd cancels any pending timeout and clears maxAd.
            closeReload = true;
            destroyAd();
            ThreadHub.getInstance().getUiHandler().post(() -> reload());
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Set even when there is no analytics listener, so onAdHidden never adds a second,
            // fallback reward for this show.
            rewardedFlag = true;
            if (analyticsListener != null) {
                RewardInfo info = new RewardInfo();
                info.setLabel(reward.getLabel());
                info.setAmount(reward.getAmount());
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                analyticsListener.onRewarded(info,
                        adUnitId,
                        showPlacement,
                        ad.getNetworkName(),
                        waterfallName,
                        networkResponses,
                        ad.getCreativeId(),
                        ad.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (analyticsListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                // Uses the ad's own unit id, and the latency is measured from the last load, not
                // from the show.
                analyticsListener.reportDisplayFailed(ad.getAdUnitId(),
                        error.getMessage(),
                        showPlacement,
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        networkResponses,
                        ad.getCreativeId(),
                        elapsedSince(requestTime));
            }
            // A display failure triggers a reload only when reloadOnDisplayFailed is set.
            if (reloadOnDisplayFailed) {
                reloadAd();
            }
        }
    };

    /**
     * It called when ad request exceed limit of the timeout.
     */
    private void onAdLoadTimeout() {
        // Runs on the UI handler one minute after scheduleTimeout unless a load callback or
        // destroyAd cancels it. For priority 3, the reported code is "3_9999" and the message
        // "3_Floor_Timeout". maxAd is left as it was.
        AdLog.logDebug("Request MaxRewardedAdHelper onAdLoadFailed Adapter request timeout");

        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        if (loadListener != null) {
            loadListener.onFailed(this, priority + "_Floor_Timeout");
        }

        if (analyticsListener != null && !closeReload) {
            analyticsListener.reportLoadFailed(adUnitId, priority + "_9999",
                    priority + "_Floor_Timeout",
                    loadPlacement,
                    elapsedSince(requestTime));
        }
    }

    /**
     * Re-sends the loaded report for the last loaded ad with a fresh latency. It does nothing
     * while maxAd is null, such as after destroyAd or a close.
     */
    public void reportLoadedAgain() {
        if (analyticsListener != null && maxAd != null) {
            MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
            String waterfallName = waterfall != null ? waterfall.getName() : null;
            int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
            long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
            analyticsListener.reportAdLoaded(adUnitId, loadPlacement,
                    elapsedSince(requestTime),
                    null,
                    maxAd.getNetworkName(),
                    waterfallName,
                    networkResponses,
                    latencyMillis,
                    maxAd.getCreativeId(),
                    maxAd.getRevenue());
        }
    }

    /**
     * Also drops this helper's pending timeout. The rewardedAd reference itself is kept.
     */
    public void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
        // After this, reportLoadedAgain does nothing until the next successful load.
        maxAd = null;
    }

    /**
     * A loaded ad still counts as not ready when MemoryInfo reports too little memory.
     */
    public boolean isReady() {
        return rewardedAd != null
                && rewardedAd.isReady()
                && MemoryInfo.hasEnoughMemory(activity);
    }

    /**
     * Schedules this load's timeout, with this helper as its token so a failure can cancel it.
     */
    public final void scheduleTimeout() {
        // Each call adds another pending timeout. All of them share this token, so one
        // removeCallbacksAndMessages(this) cancels every one.
        ThreadHub.getInstance().getUiHandler().postAtTime(this::onAdLoadTimeout, this,
                SystemClock.uptimeMillis() + DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Reuses the listener from the last load. When isDisabled accepts the configured disabled-ids
     * string, it logs a failed ad and returns without loading.
     */
    public final void reloadAd() {
        AdLog.logDebug("Request MaxRewardedAdHelper reloadAd ");

        String disableRVIds = KeywordConfig.getDisableRvIds();
        AdLog.logDebug("Request DisableRVIds : " + disableRVIds);
        if (isDisabled(disableRVIds)) {
            AdAnalytics.logAdFailed("rewarded", adUnitId, loadPlacement, "Ad Disable ID", elapsedSince(requestTime));
            return;
        }

        load(loadListener);
    }

    @Override
    public void load(AdRequestListener listener) {
        // The request is counted before any loading starts, including reloads after a close.
        AdAnalytics.postAdRequest("rewarded", adUnitId, loadPlacement, priority);

        this.loadListener = listener;

        // The assignment also stores adUnitId into maxRewardedAdHelper, so maxRewardedAdHelper
        // must be non-null.
        rewardedAd = MaxRewardedAd.getInstance(maxRewardedAdHelper.adUnitId = adUnitId, activity);
        applyExtraParameters(rewardedAd);
        // The listener and extra parameters are applied on every load, before loading begins.
        rewardedAd.setListener(maxListener);

        PubMaticReflector.getInstance().setRewardedTestMode(rewardedAd, AdsManager.getInstance().isTestMode());

        rewardedAd.setExtraParameter("disable_auto_retries", "true");

        // Start point for the elapsedSince(requestTime) values in the reports, on both paths.
        requestTime = System.currentTimeMillis();
        // The APS path needs both ApsAdManager's approval and apsEnabled. Otherwise the timeout is
        // armed here and the MAX load starts at once.
        if (ApsAdManager.getInstance().shouldLoadRewarded(activity) && apsEnabled) {
            AdLog.logDebug("Request MaxRewardedAdHelper Aps " + adUnitId + ", Layers" + priority);
            ApsAdManager.getInstance().loadRewardAd(AdsManager.getInstance().getContext(), apsListener);
        } else {
            AdLog.logDebug("Request MaxRewardedAdHelper " + adUnitId + ", Layers" + priority);
            scheduleTimeout();
            rewardedAd.loadAd();
        }
    }

    /**
     * Wall-clock difference; pass only System.currentTimeMillis values, such as requestTime or
     * showStartTime.
     */
    public long elapsedSince(long time) {
        return System.currentTimeMillis() - time;
    }

    public void applyExtraParameters(MaxRewardedAd rewardedAd) {
        if (extraParams.isEmpty()) {
            return;
        }

        // A key or value that is not a String fails the cast and throws ClassCastException.
        for (Iterator it = extraParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            rewardedAd.setExtraParameter((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Case-insensitive substring check: "Google AdMob" matches, and null or empty names are never
     * Google.
     */
    public final boolean isGoogleNetwork(String network) {
        if (TextUtils.isEmpty(network)) {
            return false;
        }

        return network.toLowerCase().contains("google")
                || network.toLowerCase().contains("admob");

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The flag is cleared here, before the ad can start.
     */
    public void showDelayed(String placement) {
        showStartTime = System.currentTimeMillis();
        rewardedFlag = false;
        new Handler().postDelayed(() -> showAdWithPlacement(placement), 100);
    }

    private void showAdWithPlacement(String placement) {
        this.showPlacement = placement;

        // With no rewardedAd, nothing is shown and no listener callback follows.
        if (rewardedAd != null) {
            // Registered on each show, so the revenue logs use the placement of the current show.
            rewardedAd.setRevenueListener(ad -> trackRevenue(ad));
            rewardedAd.showAd(placement, activity);
        }
    }

    private void trackRevenue(MaxAd ad) {
        // showPlacement is read when the revenue callback arrives, not when the listener was
        // registered.
        AdAnalytics.logMaxAdRevenue(ad, showPlacement);

    }
}
