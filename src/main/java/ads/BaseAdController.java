/*
 * Shared base for ad controllers. It holds the parsed list of ad unit ids, a status text,
 * placement and timing fields, and helpers that subclasses call. Subclasses supply isReady and
 * loadAd. loadWhenReady calls loadAd at once when AdsManager reports ready and otherwise defers
 * the call through AdsManager.runWhenReady. findInsertIndex keeps a revenue-ordered list of
 * MaxAdRequest entries, and buildStatus stamps lastUpdateTime each time it produces a status line.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.keywords.AppLovinKeywords;
import core.AdsManager;

public abstract class BaseAdController {

    public String adUnitId;
    protected Activity activity;
    protected boolean displayCalled;
    protected String status = "Ad is idle";


    protected List<String> adUnitIds = new ArrayList<>();
    protected int currentIndex = -1;
    protected String creativeId;
    protected String showPlacement;
    protected String loadPlacement;
    protected String networkName;
    protected final HashMap<String, String> extraParameters = new HashMap<>(2);
    protected String requestPlacement;

    protected boolean lastLayer = false;
    protected long loadStartTime;
    /**
     * Set when an ad reports display, so the close reports measure its time on screen from it.
     */
    protected long displayTime;
    protected long lastUpdateTime = 0;


    public BaseAdController(Activity activity, String adUnitIdList) {
        this.activity = activity;
        // Spaces are removed before splitting on commas, so " a, b " gives [a, b]. String.split
        // drops trailing empty entries, so "a,b," also gives [a, b]. A null or empty string leaves
        // the list empty.
        if (!TextUtils.isEmpty(adUnitIdList)) {
            String[] split = adUnitIdList.replaceAll(" ", "").split(",");
            this.adUnitIds.addAll(Arrays.asList(split));
        }
    }

    public enum AdState {
        RUNNING, IDLE
    }

    /**
     * Returns null for a null message without touching lastUpdateTime. Otherwise it appends the
     * current status: "Load failed" with the default status gives "Load failed, Reason: Ad is
     * idle".
     */
    public String buildStatus(String message) {
        if (message == null) {
            return null;
        }
        String result = message + ", Reason: " + status;
        lastUpdateTime = System.currentTimeMillis();
        return result;
    }

    public void resetOnError(String message, String errorMessage) {
        // Only a null errorMessage resets lastUpdateTime to 0.
        if (errorMessage == null) {
            lastUpdateTime = 0L;
        }
    }

    // Binary search for the position that keeps the list sorted by descending revenue.
    public int findInsertIndex(MaxAdRequest ad, CopyOnWriteArrayList list) {
        // The strict > places a new ad after existing entries of equal revenue. Example: for
        // revenues [5, 3, 1] and a new 4, mid 1 (4 > 3) sets size to 1, then mid 0 (4 is not > 5)
        // sets i to 1, so the ad goes at index 1. On any throwable, the index reached so far is
        // returned.
        int i = 0;
        try {
            int size = list.size();
            while (i < size) {
                int mid = (i + size) / 2;
                if (ad.getMaxAd().getRevenue() > ((MaxAdRequest) list.get(mid)).getMaxAd().getRevenue()) {
                    size = mid;
                    continue;
                }
                i = mid + 1;
            }
        } catch (Throwable th) {
            AdLog.logDebugTagged("OxAdHelper", th.getMessage());
        }
        return i;
    }

    public abstract boolean isReady();

    public long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    public void loadWhenReady(String adUnit) {
        AppLovinKeywords.getInstance().getKeywords();
        if (AdsManager.getInstance().isReady()) {
            loadAd(adUnit);
        } else {
            BaseAdController controller = this;
            // Deferred path: runWhenReady gets the activity and a callback that reaches loadAd
            // through startLoad.
            AdsManager.getInstance().runWhenReady(this.activity, () -> {
                controller.startLoad(adUnit);
            });
        }
    }

    public abstract void loadAd(String adUnit);

    private void startLoad(String adUnit) {
        loadAd(adUnit);
    }
}
