/*
 * Loads one AdMob interstitial at a time by walking the configured ad unit ids in order, starting
 * from the first on each loadAd call and moving to the next id only when the current one fails.
 * After the last id fails, and while enabled, it schedules a whole new pass with exponential
 * backoff on the shared UI handler, tagged with this helper so the network listener can cancel it
 * or restart loading at once. A loaded ad is kept in interstitialAd with the full-screen and
 * paid-event callbacks attached. show checks restriction, network, readiness and memory before
 * displaying the ad 100 ms later, and the callbacks report each stage to adListener.
 */
package ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

import ads.AdAnalytics;
import ads.AdLog;
import ads.AdRestrictManager;
import ads.ConnectivityMonitor;
import ads.ThreadHub;
import config.KeywordConfig;
import app.keywords.MemoryInfo;

public class AdmobInterstitialHelper extends InterstitialAdBase {

    /**
     * Holds the last loaded ad; it is set to null when a load fails or after the ad is dismissed,
     * and isReady depends on it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Counts consecutive passes in which every id failed; a successful load resets it to 0, and so
     * does the network returning while enabled.
     */
    public int retryCount;
    public final ConnectivityMonitor networkMonitor;

    public AdmobInterstitialHelper(Activity activity, String adUnitIdList) {
        super(activity, adUnitIdList);
        networkMonitor = new ConnectivityMonitor(activity);
        // Registered at construction so that network changes can cancel or restart a pending
        // retry.
        networkMonitor.register(this::onNetworkStateChanged);
    }

    public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            // A success ends any backoff series, so the next fully failed pass starts again at a 2
            // second delay.
            retryCount = 0;
            interstitialAd = ad;
            // Both callbacks are attached before the ad can be shown, so that display and revenue
            // events for this ad reach this helper.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            interstitialAd.setOnPaidEventListener(paidEventListener);
            if (adListener != null) {
                final String mediationName = ad.getResponseInfo().getMediationAdapterClassName();
                adListener.reportAdLoaded(adUnitId, loadPlacement, elapsedSince(loadStartTime), null, mediationName,
                        null, 0, 0, null, 0);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            interstitialAd = null;
            if (adListener != null) {
                adListener.reportLoadFailed(adUnitId, String.valueOf(loadAdError.getCode()), loadAdError.getMessage(),
                        loadPlacement, elapsedSince(loadStartTime));
            }
            // Another id remains, so the waterfall moves on. With ids [a, b, c], a failure on b
            // (index 1) requests c, and a failure on c falls through to the retry branch.
            if (currentIndex < adUnitIds.size() - 1) {
                loadNextOnUiThread();
            } else if (enabled) {
                loadHandled = true;
                // The pass is over even when the listener was not told, so the retry can run.
                state = AdState.IDLE;
                retryCount++;
                // Delays grow 2, 4, 8, 16, 32 and 64 seconds for retryCount 1 to 6. A seventh
                // failed pass schedules nothing, so only a network change or another loadAd call
                // starts loading again.
                if (retryCount <= 6) {
                    // exponential backoff: 2^retryCount seconds
                    final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                    // The helper itself is the token, which lets removeCallbacksAndMessages(this)
                    // drop only this retry; postAtTime expects uptime, so the delay is added to
                    // uptimeMillis.
                    ThreadHub.getInstance().getUiHandler().postAtTime(this::retryLoad, AdmobInterstitialHelper.this,
                            SystemClock.uptimeMillis() + delay);
                }
            }
        }

        private void retryLoad() {
            // state was set to IDLE before this was scheduled, so loadAd passes its RUNNING guard
            // and restarts from the first id.
            loadAd(loadPlacement);
        }

    };

    public final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Falls back to "unknown" when the ad reference has already been cleared.
            final String networkName = interstitialAd != null ?
                    interstitialAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
            AdAnalytics.logAdRevenue(adUnitId, "interstitial", networkName, adValue, showPlacement);
        }
    };

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (adListener != null) {
                final String mediationName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                adListener.reportAdHidden(adUnitId, showPlacement, null, mediationName,
                        null, 0, 0, null, 0, elapsedSince(displayTime));
            }
            // Clearing the reference keeps isReady false until a new load succeeds.
            interstitialAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (adListener != null) {
                final String mediationName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                adListener.reportDisplayFailed(adUnitId, adError.getMessage(), showPlacement, null,
                        mediationName, null, 0, null, elapsedSince(loadStartTime));
            }
            // When enabled, a show failure sets showHandled and immediately starts a new pass for
            // the load placement.
            if (enabled) {
                showHandled = true;
                loadAd(loadPlacement);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (adListener != null) {
                final String mediationName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                adListener.reportAdDisplayed(adUnitId, showPlacement, null, mediationName, null, 0, 0, null, 0);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (adListener != null) {
                final ResponseInfo responseInfo = interstitialAd != null ? interstitialAd.getResponseInfo() : null;
                final String mediationName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                adListener.reportAdClicked(adUnitId, loadPlacement, null, mediationName, null, 0, null, 0);
            }
        }

    };

    private void onNetworkStateChanged(boolean networkAvailable) {
        if (networkAvailable) {
            // A nonzero retryCount means the last pass failed completely, so a pending backoff is
            // replaced by an immediate load.
            if (retryCount != 0) {
                // Drops only this helper's pending retry from the shared UI handler.
                ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
                if (enabled) {
                    retryCount = 0;
                    loadAd(requestPlacement);
                }
            }
        } else {
            // While offline, any scheduled retry is dropped. retryCount is kept, so the branch
            // above restarts loading when the network returns.
            ThreadHub.getInstance().getUiHandler().removeCallbacksAndMessages(this);
        }
    }

    private void loadNextAd() {
        currentIndex++;
        // lastLayer becomes true when the last id is requested. With 3 ids, that happens when
        // currentIndex reaches 2.
        lastLayer = !adUnitIds.isEmpty() && currentIndex == adUnitIds.size() - 1;
        // loadAd starts only with ids, and onAdFailedToLoad advances only while another id
        // remains, which keeps currentIndex below adUnitIds.size().
        adUnitId = adUnitIds.get(currentIndex);
        AdLog.logDebug("Request AdmobInterstitialAdHelper frequency " + currentIndex + ", id = " + adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, adRequest, loadCallback);
    }

    public final void loadNextOnUiThread() {
        activity.runOnUiThread(this::loadNextAd);
    }

    @Override
    public boolean isReady() {
        // Requires network as well as a loaded ad, so an ad that loaded earlier counts as not
        // ready while offline.
        return interstitialAd != null && MemoryInfo.isNetworkAvailable(activity);
    }

    @Override
    public void loadAd(String placement) {
        // With no ad unit ids there is nothing to request.
        if (activity == null || adUnitIds.isEmpty()) return;
        loadCompleted = false;
        // A second call during a running load only clears loadCompleted and then returns.
        if (state == AdState.RUNNING) return;
        state = AdState.RUNNING;
        this.loadPlacement = placement;
        // Set to -1 because loadNextAd increments before reading, so the first request uses index
        // 0.
        currentIndex = -1;
        super.loadAd(placement);
        AdLog.logDebug("Request AdmobInterstitialAdHelper \uff0c" + placement + ", mAdUnitIds : " + adUnitIds.toString());
        loadNextOnUiThread();
    }

    @Override
    public void show(String placement) {
        // The restriction check runs on the calling thread, before the hop to the UI thread.
        if (AdRestrictManager.getInstance().isShowRestricted("interstitial")) {
            AdLog.logDebug("show ad Restrict " + adUnitId);
            reportShowRestrict();
            return;
        }
        if (activity == null) return;
        activity.runOnUiThread(() -> showAdInternal(placement));
    }

    private void showAdInternal(String placement) {
        // The checks run in order: network, readiness, memory. Only the network case both resets
        // and reports a display failure; the not-ready case only resets, and the memory case only
        // reports.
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
        resetOnError(placement, null);
        super.show(placement);
        // The Handler is created on the UI thread, so showAd runs there about 100 ms after the
        // base show bookkeeping.
        new Handler().postDelayed(this::showAd, 100);
    }

    private void showAd() {
        // Checked again because a callback can clear the reference during the delay.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    public final void reportFailure(String placement, String errMessage) {
        if (adListener != null) {
            // Written to avoid a null dereference, so a failure can be reported when no ad is
            // loaded. The elapsed time is measured from loadStartTime, not from the show call.
            final ResponseInfo responseInfo = interstitialAd == null ? null : interstitialAd.getResponseInfo();
            final String mediationName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            adListener.reportDisplayFailed(adUnitId, errMessage, placement, null, mediationName, null,
                    0, null, elapsedSince(loadStartTime));
        }
    }

}
