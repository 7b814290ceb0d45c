/*
 * Base class for banner controllers. The static factory picks the concrete subclass, and the
 * shared callback turns SDK events into listener calls, status text and analytics. Subclasses call
 * super.loadAd before they request, so status and loadStartTime are set first. They call
 * super.show last, after the view is attached, which stores showPlacement for later click,
 * impression and revenue reports. Load and show restrictions are checked here or in the subclass
 * show, and are reported through the two report methods.
 */
package app.banner;

import android.app.Activity;
import android.view.ViewGroup;

import ads.AdAnalytics;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.AdStateListener;
import ads.BaseAdController;

import config.KeywordConfig;

import core.AdsManager;

/**
 * 飘窗广告父类
 */
public abstract class BaseBannerAd extends BaseAdController implements ads.AdControl {

    /**
     * Stays null until setListener is called. Every listener call is guarded, so events still
     * reach analytics when no one listens.
     */
    private BannerListener listener;
    /**
     * AdMobBannerAd reads this in createAdSize to choose an anchored adaptive size or the fixed
     * banner. MaxBannerAd sends it as the adaptive_banner extra parameter.
     */
    protected boolean adaptive = true;
    /**
     * Shared by both subclasses. It turns SDK events into listener calls and analytics.
     */
    protected  AdStateListener callback = new AdStateListener() {
        // Only MaxBannerAd forwards expand and collapse events here, from its onAdExpanded and
        // onAdCollapsed callbacks.
        @Override
        public void onBannerExpanded() {
            if (null != listener) {
                listener.onBannerExpanded();
            }
        }

        @Override
        public void onBannerCollapsed() {
            if (null != listener) {
                listener.onBannerCollapsed();
            }
        }

        // Stores networkName and creativeId so the next show can pass them to logAdShowing.
        // AdMobBannerAd passes null for creativeId and adSize.
        @Override
        public void reportAdLoaded(String adUnitId, String placement, long latencyMillis, String adSize, String networkName, String waterfallName, int networkResponses, long waterfallLatencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxBannerAd","Ad loaded for " + adUnitId);
            BaseBannerAd.this.networkName = networkName;
            BaseBannerAd.this.creativeId = creativeId;
            status = "Ad load success";
            if (null != listener) {
                listener.onLoaded();
            }
            AdAnalytics.postAdLoaded("banner", adUnitId, placement, latencyMillis, adSize, networkName, waterfallName, networkResponses, waterfallLatencyMillis, creativeId, revenue);
            // The listener and analytics hear of the load before this check. A memory-limited
            // banner is then paused at once, which hides the view and stops refresh in both
            // subclasses.
            if(KeywordConfig.isMemoryLimited("banner")){ // limited: pause the loaded ad
                BaseBannerAd.this.pause();
                AdAnalytics.logMemoryLimited("banner", adUnitId, placement);
            }
        }

        // Only reports the failure. Moving on to the next ad unit is done by the subclass listener
        // after this returns.
        @Override
        public void reportLoadFailed(String adUnitId, String errorCode, String errorMessage, String placement, long latencyMillis) {
            AdLog.logDebugTagged("OxBannerAd","Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
            status = "Ad load failed";
            if (null != listener) {
                listener.onLoadFailed(adUnitId, errorMessage);
            }
            AdAnalytics.logAdFailed("banner", adUnitId, placement, errorMessage, latencyMillis);
        }

        @Override
        public void reportAdClicked(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxBannerAd","Ad clicked for " + adUnitId);
            if (null != listener) {
                listener.onClicked();
            }
            AdAnalytics.logAdClick("banner", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, revenue);
        }

        @Override
        public void reportAdHidden(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long displayMillis) {
            // Banners have no hidden event.
        }

        @Override
        public void reportDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize, String networkName, String waterfallName, int networkResponses, String creativeId, long latencyMillis) {
            // Banners have no display failure event.
        }

        @Override
        public void onAdOpened() {
            if (null != listener) {
                listener.onOpened();
            }
        }

        @Override
        public void reportAdDisplayed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged("OxBannerAd","Ad displayed for " + adUnitId);
            status = "Ad has already shown";
            if (null != listener) {
                listener.onDisplayed();
            }
            AdAnalytics.logAdImpression("banner", adUnitId, placement, adSize, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }
    };

    public BaseBannerAd(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
    }

    /**
     * Hides the banner and stops its refresh.
     */
    public abstract void pause();

    /**
     * Restarts the refresh of a paused banner.
     */
    public abstract void resume();

    /**
     * A mediation type of 0 selects the Max controller. Any other value falls through to AdMob.
     */
    public static BaseBannerAd create(Activity activity, String adUnitIdList) {
        if (AdsManager.getInstance().getMediationType(activity) == 0) {  // AppLovin network
            return new MaxBannerAd(activity, adUnitIdList);
        } else {  // google network
            return new AdMobBannerAd(activity, adUnitIdList);
        }
    }

    /**
     * Subclass show calls this on every attempt, with null when ready. So each show logs one
     * logAdShowSimple entry, and only the "Ad Not Ready" text is widened by buildStatus.
     */
    @Override
    public void resetOnError(String placement,String error){
        if( "Ad Not Ready".equals(error))
        {
            error = buildStatus(error);
        }
        AdAnalytics.logAdShowSimple("banner", adUnitId, placement, error, elapsedSince(lastUpdateTime), isReady());
        super.resetOnError(placement,error);
    }

    @Override
    public void loadWhenReady(String placement) {
        // A restricted load never reaches super.loadWhenReady. The listener gets onLoadFailed instead.
        if (AdRestrictManager.getInstance().isLoadRestricted("banner")) { // Do not load ads when throttled
            AdLog.logDebugTagged("OxBannerAd","Load ad Restrict " + adUnitId);
            reportLoadRestricted();
            return;
        }
        // Both restriction outcomes leave loadStartTime and loadPlacement unchanged, because
        // loadAd is not reached.
        super.loadWhenReady(placement);
    }

    /**
     * Subclasses call this before requesting. loadStartTime set here is the origin for the latency
     * sent on later load success and failure reports.
     */
    @Override
    public void loadAd(String placement) {// placement是上报地址,可能为空,实现类需要做兼容处理
        AdLog.logDebugTagged("OxBannerAd","Loading ad for " + adUnitId);
        status = "Ad is loading";
        loadStartTime = System.currentTimeMillis();
        AdAnalytics.logAdRequest("banner", adUnitId, placement);
    }

    // Report restricted load
    public void reportLoadRestricted() {
        // loadPlacement still holds the previous load's placement, or null, because a restricted
        // load returns before a new one is stored.
        if (null != listener) {
            listener.onLoadFailed(adUnitId, "Ad Load Restrict");
        }
        AdAnalytics.logAdFailed("banner", adUnitId, loadPlacement, "Ad Load Restrict", elapsedSince(loadStartTime));
    }

    // Report restricted display
    public void reportShowRestricted() {
        // A restricted show is reported as a display failure, and it logs loadPlacement rather
        // than the placement passed to show.
        if (null != listener) {
            listener.onDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        AdAnalytics.logAdShowSimple("banner", adUnitId, loadPlacement, "Ad Show Restrict", elapsedSince(lastUpdateTime), isReady());
    }

    /**
     * A null placement flows into loadAd and its analytics. Max then skips setPlacement because
     * the placement is empty.
     */
    public void reload() {   // Call "loadWhenReady" without a placement
        loadWhenReady(null);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     *
     * 设置自适应
     *
     * @param adaptive true 为自适应
     */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    /**
     * 展示广告
     *
     * @param adContainer
     * @param placement   上报地址（或者广告位）
     */
    public void show(ViewGroup adContainer, String placement) {  // placement是上报地址,可能为空,实现类需要做兼容处理
        AdLog.logDebugTagged("OxBannerAd","show ad for " + adUnitId);
        // showPlacement keeps the placement. Later click, impression and revenue reports send it in
        // their placement argument.
        showPlacement = placement;
        // networkName and creativeId come from the most recent reportAdLoaded and are null before
        // any load succeeds.
        AdAnalytics.logAdShowing("banner", adUnitId, placement, networkName, creativeId);
    }

}
