/*
 * Requests several ad unit ids at once and keeps each loaded ad in cachedAds, after dropping ids
 * that are disabled in config or already cached. loadAd first revives the head of the cache. Only
 * when no pass is RUNNING does it work out the available ids and give one RewardedAdHelper per id
 * to a TaskQueue. The task callbacks update currentIndex, lastLayer and the cache. show runs
 * restriction, network, readiness and memory checks, then removes the head ad and shows it through
 * its own helper. getInstance creates a single shared instance.
 */
package ads.rewarded;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdWaterfallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdAnalytics;
import ads.AdLog;
import ads.MaxAdRequest;
import ads.AdRestrictManager;
import ads.RewardedAdHelper;
import ads.TaskQueue;
import config.KeywordConfig;
import app.keywords.MemoryInfo;

/**
 * Loads all available ids in parallel through TaskQueue and keeps the loaded ads in cachedAds, in
 * the order given by findInsertIndex. show always takes the head of that list.
 */
public class MaxRewardedAdHelper extends RewardedAdBase {
    /**
     * The ad taken from the cache by the latest show; null until the first show, and read by
     * reportFailure for waterfall details.
     */
    public RewardedAdHelper currentAd;
    public static MaxRewardedAdHelper instance;

    public MaxRewardedAdHelper(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
    }

    /**
     * Lazily created singleton. After the first call, the activity and id list arguments are
     * ignored.
     */
    public synchronized static MaxRewardedAdHelper getInstance(Activity activity, String adUnitIdList) {
        if (instance == null) {
            instance = new MaxRewardedAdHelper(activity, adUnitIdList);
        }
        return instance;
    }

    @Override
    public void show(String placement) {
        if (AdRestrictManager.getInstance().isShowRestricted("rewarded")) {
            AdLog.logDebugTagged("MaxRewardedAdHelper", "show ad Restrict " + adUnitId);
            reportShowRestricted();
            return;
        }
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

        if (!cachedAds.isEmpty()) {
            AdLog.logDebug("show start,cacheAds size is " + cachedAds.size());
            // Removing the head means a shown ad is never shown twice, and the next isReady checks
            // the new head.
            currentAd = (RewardedAdHelper) cachedAds.remove(0);
            adUnitId = currentAd.getAdUnitId();
            resetOnError(placement, null);
            super.show(placement);
            AdLog.logDebug("show end,cacheAds size is " + cachedAds.size() + ", Revenue ==" + currentAd.getMaxAd().getRevenue() + ", AdUnitId "  + currentAd.getAdUnitId());
            // The per-id helper handles the actual display for this placement.
            currentAd.showDelayed(placement);
        } else {
            // isReady has already required a non-empty cache, so this branch only runs if the
            // cache emptied between the two checks.
            adUnitId = "";
            resetOnError(placement, "ad is null");
        }
    }

    public final void resumeFirstCached() {
        if (!cachedAds.isEmpty()) {
            // Setting RUNNING here makes loadAd return right after, so a non-empty cache
            // re-reports its head ad instead of starting a new batch.
            state = AdState.RUNNING;
            RewardedAdHelper requestAd = (RewardedAdHelper) cachedAds.get(0);
            requestAd.reportLoadedAgain();
        }
    }

    public final void reportFailure(String placement, String description) {
        if (callback != null) {
            // Without a shown ad, the network, waterfall and creative fields are sent as null and
            // the response count as -1.
            if (currentAd == null) {
                callback.reportDisplayFailed(adUnitId, description,
                        placement,
                        null,
                        null, null, -1,
                        null, elapsedSince(loadStartTime));
                return;
            }
            MaxAdWaterfallInfo waterfallInfo = currentAd.getMaxAd().getWaterfall();
            String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
            // The response count is -1 when the ad has no waterfall info.
            int adsResponseNumber = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
            callback.reportDisplayFailed(adUnitId, description,
                    placement,
                    null,
                    currentAd.getMaxAd().getNetworkName(),
                    waterfallName,
                    adsResponseNumber,
                    currentAd.getMaxAd().getCreativeId(),
                    elapsedSince(loadStartTime));
        }
    }

    public final void loadAdsInWaterfall(List<String> availableIds) {
        if (availableIds.isEmpty()) {
            return;
        }

        // The configured parallel count limits how many requests TaskQueue runs at once.
        int parallelCount = KeywordConfig.getRewardedParallelCount();
        TaskQueue taskQueue = new TaskQueue(parallelCount);
        List<TaskQueue.Task> tasks = new ArrayList<>();
        List<String> remaining = new ArrayList<>();
        for (int index = 0; index < availableIds.size(); index++) {
            String requestId = availableIds.get(index);
            // Skips the id of the most recently shown ad; adUnitId keeps that id until the first
            // task result clears it.
            if (!requestId.equals(adUnitId)){
                remaining.add(requestId);
                AdLog.logDebug("Request MaxRewardedAdHelper frequency " + index + ", id = " + requestId);
                // The last configured ad unit id marks the last layer of the waterfall
                boolean isLast = !adUnitIds.isEmpty() && availableIds.get(index).equals(adUnitIds.get(adUnitIds.size()- 1));
                RewardedAdHelper requestAd = new RewardedAdHelper(requestId, activity, loadPlacement, index,
                        extraParameters, callback, isLast, canLoad, this);
                tasks.add(new TaskQueue.Task(requestAd));
            } else {
                // The only available id was skipped and nothing is cached, so loadRequested is set here.
                if (availableIds.size() == 1 && cachedAds.isEmpty()) {
                    loadRequested = true;
                }
            }
        }

        taskQueue.submitTasks(tasks, new TaskQueue.TaskCallback() {
            @Override
            public void onLoaded(MaxAdRequest result) {
                AdLog.logDebug("Task " + result.getPriority() + " success\uff0cStop all task " + result.getPriority());
                // currentIndex counts each id only on its first result, and not when the result is
                // flagged as a close reload.
                if (remaining.remove(result.getAdUnitId())) {
                    if (!result.isCloseReload()) {
                        currentIndex++;
                    }
                }
                // lastLayer turns true once every requested id has either loaded or failed.
                lastLayer = remaining.isEmpty();
                // Clearing adUnitId here means later batches no longer skip the id of the last
                // shown ad.
                adUnitId = "";
                if (result instanceof RewardedAdHelper) {
                    storeAd((RewardedAdHelper) result);
                }
                if (loadRequested) {
                    // While a load was requested through loadAd, the result's close-reload flag is
                    // cleared after it has been counted.
                    result.setCloseReload(false);
                }
                AdLog.logDebug("isLastLayers " + lastLayer);
            }

            @Override
            public void onFailed(MaxAdRequest result, String errorMsg) {
                AdLog.logDebug("Task " + result.getPriority() + " error " + errorMsg + " Failed\uff0cLoad next task");
                if (remaining.remove(result.getAdUnitId())) {
                    if (!result.isCloseReload()) {
                        currentIndex++;
                    }
                }
                adUnitId = "";
                // In a one-id batch, a failure that is still flagged as a close reload ends the waterfall
                // at once.
                if (result.isCloseReload() && availableIds.size() == 1) {
                    lastLayer = true;
                } else {
                    // Otherwise the waterfall ends only when no requested id is still waiting for
                    // a result.
                    lastLayer = remaining.isEmpty();
                }
                if (loadRequested) {
                    result.setCloseReload(false);
                }
                AdLog.logDebug("isLastLayers " + lastLayer);
            }
        });
    }

    public final void storeAd(RewardedAdHelper result) {
        AdLog.logDebugTagged("MaxRewardedAdHelper", "addAd2Cache "+ result.getAdUnitId() + " Layers " + result.getPriority() + ", Revenue == " + result.getMaxAd().getRevenue());
        // The base class picks the position, so the cache stays in the order show relies on when
        // it takes index 0.
        int index = super.findInsertIndex(result, cachedAds);
        cachedAds.add(index, result);
    }

    public final List<String> getAvailableUnitIds() {
        String disabledIds = KeywordConfig.getDisableRvIds();
        AdLog.logDebug("Request DisableRVIds : " + disabledIds);
        // Works on a copy, so removing ids never changes adUnitIds.
        List<String> availableIds = new ArrayList<>(adUnitIds);
        if (!TextUtils.isEmpty(disabledIds)) {
            // Ids are split on commas with no trimming, so "a, b" removes "a" and " b" but not
            // "b".
            for (String id : disabledIds.split(",")) {
                availableIds.remove(id);
            }
        }

        // With nothing left after the disabled ids are removed, the waterfall is marked finished
        // and the failure is reported; loadAdsInWaterfall then returns at once on the empty list.
        if (availableIds.isEmpty()) {
            lastLayer = true;

            if (callback != null) {
                callback.reportLoadFailed(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0", loadPlacement,
                        elapsedSince(loadStartTime));
            }
            return availableIds;
        }
        if (!cachedAds.isEmpty()) {
            // Ids that already have a cached ad are not requested again.
            for (MaxAdRequest requestAd : (CopyOnWriteArrayList<MaxAdRequest>) cachedAds) {
                availableIds.remove(requestAd.getAdUnitId());
            }
        }
        AdLog.logDebug("Request MaxRewardedAdHelper \uff0c" + loadPlacement + ", mAdUnitIds : " + availableIds);
        return availableIds;
    }

    @Override
    public boolean isReady() {
        // Only the head is checked, because show always takes the head.
        return !cachedAds.isEmpty() && ((RewardedAdHelper) cachedAds.get(0)).isReady();
    }

    @Override
    public void loadAd(String placement) {
        callbackPending = false;
        // With a cached ad, resumeFirstCached sets RUNNING, so the check below returns and no new
        // batch starts.
        if (!cachedAds.isEmpty()) {
            resumeFirstCached();
        }
        AdLog.logDebug("loadAdInternal 000 = " + state);
        AdLog.logDebug("loadAdInternal 000 = " + loadRequested);
        if (this.state == AdState.RUNNING) {
            return;
        }
        super.loadAd(placement);
        // The fields below are reset for a new batch: the index starts at -1 and lastLayer stays
        // false until the task results settle it.
        loadRequested = true;
        this.state = AdState.RUNNING;
        this.loadPlacement = placement;
        currentIndex = -1;
        lastLayer = false;
        List<String> availableIds = getAvailableUnitIds();
        loadAdsInWaterfall(availableIds);
    }
}
