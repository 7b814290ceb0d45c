package app.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import ads.AdAnalytics;
import ads.AdLog;
import ads.AdRestrictManager;

import config.KeywordConfig;

public class AdMobBannerAd extends BaseBannerAd {

    public AdView adView;
    /**
     * Written from ad SDK callbacks and read through isReady, hence volatile.
     */
    public volatile boolean loaded;
    public boolean autoRefresh = true;

    public AdMobBannerAd(Activity activity,String adUnitIdList) {
        super(activity,adUnitIdList);
    }

    // Revenue reporting
    public final OnPaidEventListener paidEventListener = adValue -> {

        // Obtain the ad network information
        String mediationName = (adView != null && adView.getResponseInfo() != null) ? adView.getResponseInfo().getMediationAdapterClassName() : "unknown";

        // Report the paid event revenue
        AdAnalytics.logAdRevenue(adUnitId, "banner", mediationName, adValue, showPlacement);
    };

    public final AdListener adListener = new AdListener() {  // Register ad listener
        @Override
        // Ad loaded successfully
        public void onAdLoaded() {
            super.onAdLoaded();
            // Set before reporting, so isReady is already true inside the callbacks.
            loaded = true;
            if (null != callback && null != adView) {
                ResponseInfo response = adView.getResponseInfo();
                String mediationName = null != response ? response.getMediationAdapterClassName() : null;
                callback.reportAdLoaded(adUnitId, loadPlacement, elapsedSince(loadStartTime), null, mediationName, null, 0, 0, null, 0.0 );
            }
        }

        @Override
        // Ad failed to load
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            loaded = false;
            if (null != callback && null != adView) {  // Call fail callback
                callback.reportLoadFailed(adUnitId, loadAdError.getCode() + "", loadAdError.getMessage(), loadPlacement, elapsedSince(loadStartTime));
            }
            // Moves down the unit list until the last unit fails. Example: with three units, a
            // failure at index 2 stops, and loaded stays false.
            if (currentIndex < adUnitIds.size() - 1) {  // Continue requesting the next ad
                requestAd();  // Request next ad unit then wait for callbacks
            }
        }

        @Override
        // Ad click callback
        public void onAdClicked() {
            super.onAdClicked();
            if (null != callback && null != adView) {
                ResponseInfo response = adView.getResponseInfo();
                String mediationName = null != response ? response.getMediationAdapterClassName() : null;
                // showPlacement, the last shown placement, goes in the placement slot.
                callback.reportAdClicked(adUnitId, showPlacement, null, mediationName, null, 0, null, 0.0);
            }
        }

        @Override
        // Ad impression callback
        public void onAdImpression() {
            super.onAdImpression();
            if (null != callback && null != adView) {
                ResponseInfo response = adView.getResponseInfo();
                String mediationName = null != response ? response.getMediationAdapterClassName() : null;
                callback.reportAdDisplayed(adUnitId, showPlacement, null, mediationName, "", 0, 0 , null, 0.0);
            }
        }

        @Override
        // Ad closed callback
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        // Ad opened callback
        public void onAdOpened() {
            super.onAdOpened();
            if (null != callback) {
                callback.onAdOpened();
            }
        }
    };

    public final AdSize createAdSize(Context context) {  // Adaptive banners and configurable banners
        // Adaptive sizing needs both an Activity and the adaptive flag. Otherwise the fixed 320x50
        // banner is used.
        if (context instanceof Activity && adaptive) {
            Display adDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            adDisplay.getMetrics(outMetrics);
            float density = outMetrics.density;  // Screen scaling factor
            float adWidthPixels = outMetrics.widthPixels;  // Screen width value
            // Width in dp is pixels divided by density. Example: 1080 px / 2.625 = 411 dp.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        } else {  // Default banner
            return AdSize.BANNER;
        }
    }

    public final void pauseAdView() {
        if (null != adView) {
            adView.pause();  // Pause the ad view
        }
    }

    // Moves to the next ad unit in the list and requests an ad for it.
    public final void requestAd() {
        // The caller must make sure currentIndex is below size minus 1, or get throws. loadAd does
        // not start with an empty list.
        currentIndex++;
        // lastLayer becomes true only while the last unit is being requested.
        lastLayer = !adUnitIds.isEmpty() && currentIndex == adUnitIds.size() - 1;
        adUnitId = adUnitIds.get(currentIndex);
        AdLog.logDebug("Request AdmobBannerAdHelper frequency " + currentIndex + ", id = " + adUnitId);
        // Each request builds a new AdView, so the one it replaces is destroyed. Listeners and the
        // paid listener must be attached again.
        if (null != adView) {
            adView.destroy();
        }
        adView = new AdView(activity);
        // The new view starts paused. show resumes it when autoRefresh is on.
        pauseAdView();
        adView.setAdSize(createAdSize(activity));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);
        adView.setOnPaidEventListener(paidEventListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);  // Initiate ad view loading
    }

    @Override
    public void resume() {
        autoRefresh = true;
        if (null != adView) {
            adView.resume();
        }
    }

    @Override
    public void pause() {
        // Leaves autoRefresh unchanged, so the next show resumes the view.
        if (null != adView) {  // Hide and pause the ad view
            adView.setVisibility(View.GONE);
            pauseAdView();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void loadAd(String placement) {// Request ads, with an optional placement
        // With no ad unit ids there is nothing to request.
        if (adUnitIds.isEmpty()) return;
        super.loadAd(placement);
        loaded = false;
        this.loadPlacement = placement;
        // requestAd increments first, so the first request uses index 0.
        currentIndex = -1;  // Start before the first ad unit
        AdLog.logDebug("Request AdmobBannerAdHelper ，" + placement + ", mAdUnitIds : " + adUnitIds.toString());
        requestAd();
    }

    @Override
    public void show(ViewGroup adContainer, String placement) {// After obtaining the banner ad, pass in a container to add the view;
        if (AdRestrictManager.getInstance().isShowRestricted("banner")) { // Throttling when ads cannot be shown
            AdLog.logDebug("show ad Restrict " + adUnitId);
            reportShowRestricted();
            return;
        }
        if (null == adView || null == adContainer) {
            resetOnError(placement, "AdView is null or AdContainer is null");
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
            adView.resume();
        }
        adView.setVisibility(View.VISIBLE);
        // Remove from parent view group, add again
        ViewParent parent = adView.getParent();
        // A view may have only one parent. Adding it while attached elsewhere throws
        // IllegalStateException.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }

        // Clears the container so it holds only this banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        super.show(adContainer, placement);
    }
}
