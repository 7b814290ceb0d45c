package app.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

import ads.AdAnalytics;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.PubMaticReflector;

import app.keywords.ApsAdListener;
import app.keywords.ApsAdManager;

import config.KeywordConfig;

import core.AdsManager;

public class MaxBannerAd extends BaseBannerAd {

    public MaxAdView maxAdView;
    /**
     * Written from SDK callbacks and read through isReady.
     */
    public volatile boolean loaded;
    public boolean autoRefresh = true;

    public MaxBannerAd(Activity activity,String adUnitIdList) {
        super(activity,adUnitIdList);
    }

    // Revenue reporting
    private void logRevenue(MaxAd ad) {
        AdAnalytics.logMaxAdRevenue(ad, showPlacement);
    }

    /**
     * Either Amazon outcome still loads the MAX view, with the result handed over as a local extra
     * parameter. Nothing loads if the view is gone.
     */
    public final ApsAdListener amazonListener = new ApsAdListener() {

        // On error
        @Override
        public void onFailure(Object adError) {

            if (maxAdView != null) {
                maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
                loadAdView();
            }
        }

        //  On success
        @Override
        public void onSuccess(Object response) {
            if (maxAdView != null) {
                maxAdView.setLocalExtraParameter("amazon_ad_response", response);
                loadAdView();
            }
        }
    };

    // Banner ad listener
    public final MaxAdViewAdListener maxListener = new MaxAdViewAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = null != waterfall ? waterfall.getName() : null;
                // -1 marks a missing waterfall. The latency fields below follow the same rule.
                int networkResponses = null != waterfall ? waterfall.getNetworkResponses().size() : -1;
                callback.reportAdClicked(adUnitId, showPlacement, ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {//Callback when the ad fails to load. The error parameter is a MaxError object containing a code and a message explaining the error.
            loaded = false;
            if (null != callback) {
                callback.reportLoadFailed(adUnitId, error.getCode() + "", error.getMessage(), loadPlacement, elapsedSince(loadStartTime));
            }
            // Same rule as the AdMob list: it stops after the last unit fails, and loaded stays
            // false.
            if (currentIndex < adUnitIds.size() - 1) {
                createAndLoadAd();
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {//Callback when the ad loads. The ad parameter contains details about the ad.
            loaded = true;
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = null != waterfall ? waterfall.getName() : null;
                int networkResponses = null != waterfall ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = null != waterfall ? waterfall.getLatencyMillis() : -1;
                callback.reportAdLoaded(adUnitId, loadPlacement, elapsedSince(loadStartTime), ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponses, latencyMillis, ad.getCreativeId(), ad.getRevenue() );
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = null != waterfall ? waterfall.getName() : null;
                int networkResponses = null != waterfall ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = null != waterfall ? waterfall.getLatencyMillis() : -1;
                callback.reportAdDisplayed(adUnitId, showPlacement, ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponses, latencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {

        }

        @Override
        public void onAdExpanded(MaxAd ad) {//Callback when an ad expands.
            if (null != callback) {
                callback.onBannerExpanded();
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {//Callback when an expanded ad is collapsed.
            if (null != callback) {
                callback.onBannerCollapsed();
            }
        }
    };

    public final void disableAutoRefresh() {
        if (null != maxAdView) {
            // The extra parameter is set before stopAutoRefresh so it applies to this stop.
            maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            maxAdView.stopAutoRefresh();
        }
    }

    public void applyExtraParameters(MaxAdView adView) {
        // Copies every cached key and value onto the new view before listeners are set and before
        // loading.
        if (extraParameters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
            adView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    // Moves to the next ad unit in the list and requests an ad for it.
    public final void createAndLoadAd() {
        // currentIndex must be below size minus 1 before this call, or get throws. loadAd does not
        // start with an empty list.
        currentIndex++;
        lastLayer = !adUnitIds.isEmpty() && currentIndex == adUnitIds.size() - 1;
        adUnitId = adUnitIds.get(currentIndex);
        AdLog.logDebug("Request MaxBannerAdHelper frequency " + currentIndex + " ,id = " + adUnitId);
        // A new view per unit, so the one it replaces is destroyed, and extras, listeners and
        // layout are set again below.
        if (null != maxAdView) {
            maxAdView.destroy();
        }
        maxAdView = new MaxAdView(adUnitId, activity);
        // Additional Ad Information
        applyExtraParameters(maxAdView);

        maxAdView.setListener(maxListener);
        maxAdView.setRevenueListener(this::logRevenue);

        // Calculate adaptive ad size
        int width = ViewGroup.LayoutParams.MATCH_PARENT;  // Occupy the entire width of the screen.
        // Converts the adaptive height from dp to px. Example: 50 dp at density 3 is 150 px.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);

        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        // Sent as the text "true" or "false".
        maxAdView.setExtraParameter("adaptive_banner", String.valueOf(adaptive));
        // Skipped for null or empty placements, such as from reload.
        if (!TextUtils.isEmpty(this.loadPlacement)) {
            maxAdView.setPlacement(this.loadPlacement);  // A specified placement
        }
        // Configure test mode
        PubMaticReflector.getInstance().setBannerTestMode(maxAdView, AdsManager.getInstance().isTestMode() );
        // Pre-bid with Amazon
        if ( ApsAdManager.getInstance().shouldLoadBanner(AdsManager.getInstance().getContext()) && !adUnitIds.isEmpty() && currentIndex == adUnitIds.size() - 1) {
            ApsAdManager.getInstance().loadBannerAd(AdsManager.getInstance().getContext(), amazonListener);  // Apply for Amazon ads (if needed)
        } else {
            loadAdView();
        }
    }

    public final void loadAdView() {
        // When autoRefresh is off, refresh is stopped before every load, including loads started
        // by Amazon callbacks.
        if (!autoRefresh) {
            disableAutoRefresh();
        }
        maxAdView.loadAd();  // Initiate ad loading
    }

    @Override
    public void resume() {
        // Turns autoRefresh back on so later loads and shows keep refreshing.
        autoRefresh = true;

        if (maxAdView != null) {
            maxAdView.startAutoRefresh();
        }
    }

    @Override
    public void pause() {
        if (null == maxAdView) {
            return;
        }
        maxAdView.setVisibility(View.GONE);
        // Hides the view and stops refresh but leaves autoRefresh set. resume or show restarts it.
        disableAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void loadAd(String placement) {//Request ads, with an optional network specifying a particular placement.
        // With no ad unit ids there is nothing to request.
        if (adUnitIds.isEmpty()) return;
        super.loadAd(placement);
        loaded = false;
        this.loadPlacement = placement;
        // createAndLoadAd increments first, so the first request uses index 0.
        currentIndex = -1;  // Start before the first ad unit
        AdLog.logDebug("Request MaxBannerAdHelper ，" + placement + ", mAdUnitIds : " + adUnitIds.toString());
        createAndLoadAd();
    }

    @Override
    public void show(ViewGroup adContainer, String placement) {//After obtaining the Banner advertisement, a container must be provided to add the view.
        if ( AdRestrictManager.getInstance().isShowRestricted("banner")) { // Throttling not allowed to display ads
            AdLog.logDebug("show ad Restrict " + adUnitId);
            reportShowRestricted();
            return;
        }
        if (null == maxAdView || null == adContainer) {
            resetOnError(placement,"AdView is null or AdContainer is null");
            return;
        }
        // Logs the show attempt either way. Null means the ad was ready.
        resetOnError(placement,isReady() ? null : "Ad Not Ready");
         // When memory is limited, the attempt is logged but the view is never attached.
         if(KeywordConfig.isMemoryLimited("banner")){ // limited: stop displaying
            AdAnalytics.logMemoryLimited("banner", adUnitId, placement);
            return;
        }
        if (autoRefresh) {
            maxAdView.startAutoRefresh();
        }
        maxAdView.setVisibility(View.VISIBLE);
        // Remove from parent view group, then add again
        ViewParent parent = maxAdView.getParent();
        // A view may have only one parent, so it is detached before being added again.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(maxAdView);
        }
        // Clears the container so it holds only this banner.
        adContainer.removeAllViews();
        adContainer.addView(maxAdView);
        super.show(adContainer, placement);
    }
}
