/*
 * Loads MAX interstitials for several ad unit ids in parallel through a TaskQueue whose width
 * comes from KeywordConfig, and keeps each successful loader in cachedAds at the position
 * findInsertIndex picks. loadAd filters the ids first: it skips disabled ids and, when several ids
 * are configured, ids that are already cached. It then starts the tasks. The task callbacks count
 * finished ids into currentIndex and set lastLayer once no id is outstanding. show checks
 * restriction, network, readiness and memory, then removes the head of the cache and displays it,
 * so each cached loader is shown at most once.
 */
package ads.interstitial;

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
import ads.MaxInterstitialLoader;
import ads.TaskQueue;
import config.KeywordConfig;
import app.keywords.MemoryInfo;

public class MaxInterstitialHelper extends InterstitialAdBase {

    public MaxInterstitialHelper(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
    }

    /**
     * The loader most recently taken from the cache by show; reportFailure reads its MaxAd for
     * network, waterfall and creative details.
     */
    public MaxInterstitialLoader currentAd;

    public final void startConcurrentTasks(List<String> adUnitIds) {
        if (adUnitIds.isEmpty()) {
            return;
        }
        int concurrentTasks = KeywordConfig.getInterParallelCount();
        AdLog.logDebug("concurrentTasks : " + concurrentTasks);
        final TaskQueue taskQueue = new TaskQueue(concurrentTasks);
        final List<TaskQueue.Task> tasks = new ArrayList<>();
        // ids holds the ids still outstanding. lastLayer turns true once every task has reported
        // back.
        final ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < adUnitIds.size(); i++) {
            String id = adUnitIds.get(i);
            // The id equal to adUnitId is skipped. If it is the only id and nothing is cached,
            // loadRequested is set instead.
            if (!id.equals(adUnitId)) {
                ids.add(id);
                // Priority is the position in the filtered list passed in, not in the full list.
                // With [a, b, c] and b disabled, c gets priority 1.
                int priority = i;
                AdLog.logDebug("Add Task MaxInterstitialAdHelper frequency " + priority + ", id = " + id);
                boolean isLastLayerAdUnitId = false;
                // The parameter shadows the field, so this.adUnitIds is the full configured list;
                // a loader is marked last-layer when its id is the last configured id.
                if (!this.adUnitIds.isEmpty()) {
                    isLastLayerAdUnitId = id.equals(this.adUnitIds.get(this.adUnitIds.size() - 1));
                }
                MaxInterstitialLoader task = new MaxInterstitialLoader(id, activity, loadPlacement, priority, extraParameters,
                        adListener, isLastLayerAdUnitId, enabled);
                tasks.add(new TaskQueue.Task(task));
            } else {
                if (adUnitIds.size() == 1 && cachedAds.isEmpty()) {
                    loadRequested = true;
                }
            }
        }
        taskQueue.submitTasks(tasks, new TaskQueue.TaskCallback() {
            @Override
            public void onLoaded(MaxAdRequest result) {
                AdLog.logDebug("Task " + result + "success\uFF0CStop all task " + result.getPriority());
                // An id is counted only if it was still outstanding and its task is not flagged as
                // a close reload.
                if (ids.remove(result.getAdUnitId()) && !result.isCloseReload()) {
                    // Starting from -1, three counted completions bring currentIndex to 2, the
                    // last index of a three-id list.
                    currentIndex++;
                }
                AdLog.logDebug("Task " + result + "layers " + currentIndex + "\uFF0Cids.size() == " + ids.size());
                lastLayer = ids.isEmpty();
                // show sets adUnitId to the id of the loader it displays, which makes the next
                // task list skip that id; each task callback resets it to empty.
                adUnitId = "";
                AdLog.logDebug("Task loadRequested = " + loadRequested);
                if (loadRequested) {
                    result.setCloseReload(false);
                }
                if (result instanceof MaxInterstitialLoader) {
                    // Only MaxInterstitialLoader results enter the cache; other MaxAdRequest
                    // results are logged and not kept.
                    addAdToCache((MaxInterstitialLoader) result);
                }
                AdLog.logDebug("isLastLayers " + lastLayer);
            }

            @Override
            public void onFailed(MaxAdRequest task, String error) {
                AdLog.logDebug("Task " + task.getPriority() + " error " + error + " Failed\uFF0CLoad next task");
                if (ids.remove(task.getAdUnitId()) && !task.isCloseReload()) {
                    currentIndex++;
                }
                AdLog.logDebug("Task " + task + "layers " + currentIndex + "\uFF0Cids.size() == " + ids.size());
                adUnitId = "";
                // A single id whose task is still flagged as a close reload sets lastLayer at once.
                if (task.isCloseReload() && adUnitIds.size() == 1) {
                    lastLayer = true;
                } else {
                    lastLayer = ids.isEmpty();
                }
                if (loadRequested) {
                    task.setCloseReload(false);
                }
                AdLog.logDebug("isLastLayers " + lastLayer);
            }
        });
    }

    public final void addAdToCache(MaxInterstitialLoader result) {
        // The log reads getMaxAd().getRevenue(), so a loaded result must carry a non-null MaxAd.
        AdLog.logDebugTagged("MaxInterstitialAdHelper","addAd2Cache " + result.getAdUnitId() + " Layers "
                + result.getPriority() + ", Revenue == " + result.getMaxAd().getRevenue());
        // The base class decides the cache order, and therefore which ad isReady and show use.
        int position = super.findInsertIndex(result, cachedAds);
        AdLog.logDebugTagged("MaxInterstitialAdHelper","addAd2Cache " + result.getAdUnitId() + " insertPosition == " + position);
        cachedAds.add(position, result);
    }

    @Override
    public boolean isReady() {
        // Only the head of the cache is checked; a ready ad further down does not make this true.
        return !cachedAds.isEmpty() && ((MaxInterstitialLoader) cachedAds.get(0)).isAdReady();
    }

    @Override
    public void loadAd(String placement) {
        AdLog.logDebug("loadAdInternal cacheAds size is " + cachedAds.size());
        loadCompleted = false;
        // With a non-empty cache, preloadFirstCachedAd sets state to RUNNING, so the guard below
        // returns and no new tasks start. New requests go out only when the cache is empty and
        // state is not RUNNING.
        if (!cachedAds.isEmpty()) {
            preloadFirstCachedAd();
        }
        if (state == AdState.RUNNING) {
            return;
        }
        super.loadAd(placement);
        // While loadRequested is true, each task callback clears the close-reload flag on its
        // result.
        loadRequested = true;
        state = AdState.RUNNING;
        this.loadPlacement = placement;
        // Reset so that finished tasks count up from -1 in onLoaded and onFailed.
        currentIndex = -1;
        lastLayer = false;
        startConcurrentTasks(filterAdUnitIds());
    }

    @Override
    public void show(final String placement) {
        if (AdRestrictManager.getInstance().isShowRestricted("interstitial")) {
            AdLog.logDebug("show ad Restrict " + adUnitId);
            reportShowRestrict();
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
        if (KeywordConfig.isMemoryLimited("interstitial")) {
            AdAnalytics.logMemoryLimited("interstitial", adUnitId, placement);
            reportFailure(placement, "Memory limit reached");
            return;
        }
        if (!cachedAds.isEmpty()) {
            AdLog.logDebug("show start,cacheAds size is " + cachedAds.size());
            // Removing the head means a cached loader is shown at most once; adUnitId then names
            // it.
            currentAd = (MaxInterstitialLoader) cachedAds.remove(0);
            adUnitId = currentAd.getAdUnitId();
            resetOnError(placement, null);
            super.show(placement);
            AdLog.logDebug("show end,cacheAds size is " + cachedAds.size() + ", Revenue ==" + currentAd.getMaxAd().getRevenue()
                    + ", AdUnitId " + currentAd.getAdUnitId());
            currentAd.showDelayed(placement);
        } else {
            adUnitId = "";
            resetOnError(placement, "ad is null");
        }
    }

    public final void preloadFirstCachedAd() {
        if (cachedAds.isEmpty()) return;
        // Marks a load as running and has the head loader report its loaded state again, without
        // sending new requests.
        state = AdState.RUNNING;
        ((MaxInterstitialLoader) cachedAds.get(0)).reportLoadedAgain();
    }

    public final List<String> filterAdUnitIds() {
        String disableAdUnitIds = KeywordConfig.getDisableInterIds();
        AdLog.logDebug("Request DisableInterIds : " + disableAdUnitIds);
        List<String> availableIds = new ArrayList<>(adUnitIds);
        if (!TextUtils.isEmpty(disableAdUnitIds)) {
            // String.split does not trim, so "a, b" disables a and " b" but not b; disabled ids
            // must match exactly.
            String[] disabledIds = disableAdUnitIds.split(",");
            for (String disableId : disabledIds) {
                availableIds.remove(disableId);
            }
        }
        // If every id is disabled, nothing is requested and lastLayer is set.
        if (availableIds.isEmpty()) {
            lastLayer = true;
            if (adListener != null) {
                adListener.reportLoadFailed(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0",
                        loadPlacement, elapsedSince(loadStartTime));
            }
            return availableIds;
        }
        // With more than one configured id, ids already in the cache are not requested again; a
        // single configured id may be loaded repeatedly.
        if (!cachedAds.isEmpty() && adUnitIds.size() > 1) {
            for (MaxAdRequest item : (CopyOnWriteArrayList<MaxAdRequest>) cachedAds) {
                availableIds.remove(item.getAdUnitId());
            }
        }
        // A single id stops being requested once three ads are cached; the empty list makes
        // startConcurrentTasks return at once.
        if (adUnitIds.size() == 1 && cachedAds.size() >= 3) {
            availableIds.clear();
        }
        AdLog.logDebug("Request MaxInterstitialAdHelper \uff0c" + loadPlacement + ", mAdUnitIds : " + availableIds);
        return availableIds;
    }

    public final void reportFailure(String placement, String errMessage) {
        if (adListener != null) {
            // Each ad detail falls back to null when no ad has been shown or the current loader
            // has no MaxAd.
            String networkName = currentAd == null || currentAd.getMaxAd() == null ?
                    null : currentAd.getMaxAd().getNetworkName();
            int eCPMFloor = -1;
            final MaxAdWaterfallInfo waterfallInfo = currentAd == null || currentAd.getMaxAd() == null?
                    null : currentAd.getMaxAd().getWaterfall();
            final String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
            if (waterfallInfo != null){
                // The value passed as eCPMFloor is the number of waterfall network responses, for
                // example 4 for a waterfall with four responses, or -1 when there is no waterfall.
                eCPMFloor = waterfallInfo.getNetworkResponses().size();
            }
            final String adIdFromAdUnit = currentAd == null || currentAd.getMaxAd() == null?
                    null : currentAd.getMaxAd().getCreativeId();
            adListener.reportDisplayFailed(adUnitId, errMessage, placement, null, networkName,
                    waterfallName, eCPMFloor, adIdFromAdUnit, elapsedSince(loadStartTime));
        }
    }


}
