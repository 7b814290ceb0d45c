/*
 * Drives one MAX interstitial through load, show, hide and reload, and reports each step to a
 * BaseAdListener. load builds a fresh MaxInterstitialAd, optionally fetches an APS bid first, then
 * starts the MAX load together with a one-minute timeout posted on ThreadHub's UI handler.
 * maxListener answers the load through loadCallback and the reporter and cancels the timeout; on
 * hide it destroys the ad and posts reloadAd. Showing goes through showDelayed, which waits 100 ms
 * before calling showAd.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.keywords.ApsAdListener;
import app.keywords.ApsAdManager;
import app.keywords.MemoryInfo;
import config.KeywordConfig;
import core.AdsManager;

/**
 * Loads one MAX interstitial at a given priority and reloads it after it is hidden. Once
 * onAdHidden sets the inherited closeReload flag, load results are no longer reported.
 */
public class MaxInterstitialLoader extends MaxAdRequest {
    /**
     * A raw map copied onto each new ad; it must not be null, since applyExtraParameters calls
     * isEmpty on it first.
     */
    public final HashMap extraParams;
    public final Activity activity;
    public final BaseAdListener reporter;
    /**
     * When true, a display failure also starts reloadAd.
     */
    public final boolean reloadOnDisplayFailed;
    /**
     * Only together with ApsAdManager.shouldLoadInterstitial does load fetch an APS bid before the
     * MAX load.
     */
    public final boolean apsEnabled;
    public final String loadPlacement;
    public MaxInterstitialAd interstitialAd;
    public AdRequestListener loadCallback;
    /**
     * Set by load; load, failure, display failure and reportLoadedAgain latencies all count from
     * it.
     */
    public long loadStartTime;
    /**
     * Set by showDelayed; reportAdHidden gets the time from it to the hide as the display
     * duration.
     */
    public long showStartTime;
    /**
     * Set when the delayed show runs; the display, hide, click, display failure and revenue
     * reports carry it.
     */
    public String showPlacement;

    /**
     * adUnitId and priority are fields inherited from MaxAdRequest; nothing loads here, so load
     * must run before a show.
     */
    public MaxInterstitialLoader(String adUnitId, Activity activity, String loadPlacement, int priority, HashMap extraParams, BaseAdListener reporter, boolean apsEnabled, boolean reloadOnDisplayFailed) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.loadPlacement = loadPlacement;
        this.priority = priority;
        this.extraParams = extraParams;
        this.reporter = reporter;
        this.apsEnabled = apsEnabled;
        this.reloadOnDisplayFailed = reloadOnDisplayFailed;
    }

    /**
     * One minute, posted with this loader as its token. A load's answer cancels it through
     * this token, which leaves other posts on ThreadHub's shared UI handler in place.
     */
    public final void scheduleTimeoutTimer() {
        ThreadHub.getInstance().getUiHandler().postAtTime(this::onLoadTimeout, this, SystemClock.uptimeMillis() + DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * For priority 2 this reports "2_Floor_Timeout" with format "2_9999".
     */
    private void onLoadTimeout() {
        AdLog.logDebug("Request MaxInterstitialAdHelper onAdLoadFailed Adapter request timeout");
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The callback hears the timeout even after a hide; only the reporter is muted by
        // closeReload.
        if (loadCallback != null) {
            loadCallback.onFailed(this, priority + "_Floor_Timeout");
        }
        if (reporter != null && !closeReload) {
            reporter.reportLoadFailed(adUnitId, priority + "_9999", priority + "_Floor_Timeout", loadPlacement, elapsedSince(loadStartTime));
        }
    }

    public final void reloadAd() {
        AdLog.logDebug("Request MaxInterstitialAdHelper reloadAd");
        String disableIds = KeywordConfig.getDisableInterIds();
        AdLog.logDebug("Request DisableInterIds : " + disableIds);
        // isDisabled gets the configured list of disabled interstitial ids; when it reports true,
        // only an analytics failure is logged and no load starts.
        if (isDisabled(disableIds)) {
            // The elapsed time here counts from the previous load's start.
            AdAnalytics.logAdFailed("interstitial", adUnitId, loadPlacement, "Ad Disable ID", elapsedSince(loadStartTime));
            return;
        }

        // Reuses the last caller's callback, so the reload answers whoever asked for the previous
        // load.
        load(loadCallback);
    }

    /**
     * Replaces interstitialAd with a new instance each call, destroying the one it replaces, and
     * points loadCallback at the caller.
     */
    @Override
    public void load(AdRequestListener loadCallback) {
        AdAnalytics.postAdRequest("interstitial", adUnitId, loadPlacement, priority);
        this.loadCallback = loadCallback;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        applyExtraParameters(interstitialAd);
        interstitialAd.setListener(maxListener);
        // Each new instance takes its test mode from AdsManager at load time.
        PubMaticReflector.getInstance().setInterstitialTestMode(interstitialAd, AdsManager.getInstance().isTestMode());
        interstitialAd.setExtraParameter("disable_auto_retries", "true");
        // Latency reports measure from this timestamp, on both paths.
        loadStartTime = System.currentTimeMillis();
        // shouldLoadInterstitial runs first and is called even when apsEnabled is false.
        if (ApsAdManager.getInstance().shouldLoadInterstitial(activity) && apsEnabled) {
            AdLog.logDebug("Request MaxInterstitialAdHelper Aps " + adUnitId + ", Layers" + priority);
            // No timeout is posted yet on this path; apsListener posts it only once APS answers,
            // so a missing APS answer leaves loadCallback unanswered.
            ApsAdManager.getInstance().loadInterstitialAd(AdsManager.getInstance().getContext(), apsListener);
        } else {
            AdLog.logDebug("Request MaxInterstitialAdHelper " + adUnitId + ", Layers" + priority);
            scheduleTimeoutTimer();
            interstitialAd.loadAd();
        }
    }

    /**
     * Both APS answers lead to the same MAX load, passing the error or the bid to the ad as a
     * local extra parameter; if interstitialAd is null by then, nothing loads.
     */
    public final ApsAdListener apsListener = new ApsAdListener() {

        @Override
        public void onFailure(Object error) {
            AdLog.logDebug("Request MaxInterstitialAdHelper Aps onFailure");
            if (interstitialAd != null) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", error);
                scheduleTimeoutTimer();
                interstitialAd.loadAd();
            }
        }

        @Override
        public void onSuccess(Object response) {
            AdLog.logDebug("Request MaxInterstitialAdHelper Aps onSuccess");
            if (interstitialAd != null) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", response);
                scheduleTimeoutTimer();
                interstitialAd.loadAd();
            }
        }
    };

    /**
     * Wall-clock difference in ms; before any load the start is 0, so the result is the current
     * epoch time.
     */
    public long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    public void applyExtraParameters(MaxInterstitialAd ad) {
        if (extraParams.isEmpty()) {
            return;
        }
        // Raw types: each key and value is cast to String, so a non-String entry throws
        // ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
            ad.setExtraParameter((String) entry.getKey(), (String) entry.getValue());
        }
    }

    public void showDelayed(String placement) {
        showStartTime = System.currentTimeMillis();
        // new Handler() binds to the calling thread's Looper, so showDelayed must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(() -> showAdInternal(placement), 100);
    }

    private void showAdInternal(String placement) {
        // Set before showing so every later report of this show carries this placement.
        this.showPlacement = placement;
        interstitialAd.setRevenueListener(this::reportRevenue);
        if (interstitialAd != null) {
            interstitialAd.showAd(placement, activity);
        }
    }

    public final MaxAdListener maxListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            AdLog.logDebug("Request MaxInterstitialAdHelper onAdLoaded, " + adUnitId);
            // Kept for reportLoadedAgain; destroyAd clears it.
            MaxInterstitialLoader.this.maxAd = maxAd;
            if (loadCallback != null) {
                loadCallback.onLoaded(MaxInterstitialLoader.this);
            }

            // Stops this loader's load timeout.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(MaxInterstitialLoader.this);
            AdLog.logDebug("Request MaxInterstitialAdHelper onAdLoaded, isCloseReload == " + closeReload);


            if (reporter != null && !closeReload) {
                // Without a waterfall the name is null and the response count and latency are -1.
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                // The third argument is the time since loadStartTime; adSize is always null for
                // interstitials.
                reporter.reportAdLoaded(adUnitId, loadPlacement, elapsedSince(loadStartTime), null, maxAd.getNetworkName(), waterfallName, networkResponses, latencyMillis, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            AdLog.logDebug("Request MaxInterstitialAdHelper onAdLoadFailed " + error.getMessage() + adUnitId);
            // The answered load's timeout would otherwise report a second failure later.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(MaxInterstitialLoader.this);
            if (loadCallback != null) {
                loadCallback.onFailed(MaxInterstitialLoader.this, error.getMessage());
            }
            if (reporter != null && !closeReload) {
                reporter.reportLoadFailed(adUnitId, error.getCode() + "", error.getMessage(), loadPlacement, elapsedSince(loadStartTime));
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            if (reporter != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                reporter.reportAdDisplayed(adUnitId, showPlacement, null, maxAd.getNetworkName(),
                        waterfallName, networkResponses, latencyMillis, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            if (reporter != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                reporter.reportAdHidden(adUnitId, showPlacement, null, maxAd.getNetworkName(),
                        waterfallName, networkResponses, latencyMillis, maxAd.getCreativeId(), maxAd.getRevenue(), elapsedSince(showStartTime));
            }

            closeReload = true;

            // Also cancels anything posted with this loader as token and clears maxAd before the
            // reload builds a new instance.
            MaxInterstitialLoader.this.destroyAd();

            // Posted instead of called inline, so reloadAd runs on the main thread after this
            // callback returns.
            ThreadHub.getInstance().getUiHandler().post(this::reloadOnHidden);
        }

        private void reloadOnHidden() {
            reloadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            if (reporter != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                reporter.reportAdClicked(adUnitId, showPlacement, null, maxAd.getNetworkName(), waterfallName, networkResponses, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            if (reporter != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                // Uses the ad's own unit id and the time since loadStartTime, not since the show.
                reporter.reportDisplayFailed(maxAd.getAdUnitId(), error.getMessage(), showPlacement, null, maxAd.getNetworkName(), waterfallName, networkResponses, maxAd.getCreativeId(), elapsedSince(loadStartTime));
            }

            // The reload runs here only when reloadOnDisplayFailed is set, while onAdHidden always
            // reloads.
            if (reloadOnDisplayFailed) reloadAd();
        }
    };

    /**
     * Sends the loaded report again for the ad still held in maxAd, with latency counted from the
     * original load start; it does nothing before a successful load or after destroyAd.
     */
    public void reportLoadedAgain() {
        if (reporter != null && maxAd != null) {
            MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
            String waterfallName = waterfall != null ? waterfall.getName() : null;
            int networkResponses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
            long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
            reporter.reportAdLoaded(adUnitId, loadPlacement, elapsedSince(loadStartTime), null, maxAd.getNetworkName(),
                    waterfallName, networkResponses, latencyMillis, maxAd.getCreativeId(), maxAd.getRevenue());
        }
    }

    /**
     * Clearing maxAd makes reportLoadedAgain a no-op until the next successful load.
     */
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
        maxAd = null;
    }

    private void reportRevenue(MaxAd maxAd) {
        // 上报广告收益
        AdAnalytics.logMaxAdRevenue(maxAd, showPlacement);
    }

    /**
     * Ready also needs MemoryInfo.hasEnoughMemory for the activity, so a loaded ad reads as not
     * ready when that check fails.
     */
    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isReady() && MemoryInfo.hasEnoughMemory(activity);
    }
}
