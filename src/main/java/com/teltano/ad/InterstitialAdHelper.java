/*
 * Keeps one interstitial ad loaded for AdManager. init creates the ad, registers this object as
 * its listener and starts the first load, after which the listener callbacks drive the further
 * loads. A loading flag stops overlapping reloads. Load failures retry with exponential backoff on
 * a main-thread Handler, display failures retry after one second, and closing an ad requests the
 * next one. Until init has created the ad, loadAd does nothing and showAd reports an error.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import ads.interstitial.InterstitialAdBase;
import ads.interstitial.InterstitialAdListenerBase;

class InterstitialAdHelper extends InterstitialAdListenerBase {
    private static void log(String msg) {
    }

    private AdManager manager;
    private Handler handler;
    /**
     * Set from reload until onLoaded, onLoadFailed or onDisplayFailed clears it.
     */
    private boolean loading;
    private int retryCount;
    private InterstitialAdBase interstitialAd;

    InterstitialAdHelper(AdManager manager) {
        this.manager = manager;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onClosed() {
        super.onClosed();
        manager.onInterstitialClosed();
        // Requests the next ad at once. It is ignored while loading is still set, which only
        // onLoaded, onDisplayFailed and onLoadFailed clear.
        loadAd();
    }

    @Override
    public void onDisplayFailed(String adUnit, String msg) {
        log("onAdDisplayFailed:" + msg);
        // Cleared first so that the delayed loadAd is not ignored as still loading.
        loading = false;

        log("schedule loadAd after 1s");
        handler.postDelayed(this::loadAd, 1000);
    }

    @Override
    public void onDisplayed() {
        super.onDisplayed();
        manager.onInterstitialDisplayed();
    }

    @Override
    public void onLoadFailed(String adUnit, String msg) {
        log("onAdFailedToLoad:" + msg);
        loading = false;

        // retryCount counts failures since the last load. The delay doubles from 2 s on the first
        // failure through 4, 8, 16 and 32 s, then stays at 64 s from the sixth on; the third
        // failure, for example, gives 2^3 = 8000 ms.
        int times = Math.min(6, ++retryCount);
        long retryMills = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0D, times));
        log("schedule retry after: " + retryMills + " ms");
        handler.postDelayed(this::loadAd, retryMills);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        loading = false;
        retryCount = 0;
    }

    boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    void loadAd() {
        if (interstitialAd == null) {
            log("interstitial not init yet");
            return;
        }
        if (loading) {
            log("still loading, ignore");
            return;
        }
        loading = true;
        // Drops every retry still queued on this handler, so a stale one cannot start another load
        // after this one ends.
        handler.removeCallbacksAndMessages(null);
        interstitialAd.reload();
    }

    void showAd(String placement) {
        if (interstitialAd == null) {
            log("Ad not initialized yet");
            manager.reportError("interstitial", placement);
            return;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.show(placement);
        } else {
            interstitialAd.reportEvent(placement, "Ad not ready");
            // Restarts the backoff, so if this load fails the retry comes after 2 s and not the
            // longest delay.
            retryCount = 0;
            loadAd();
        }
    }

    void init() {
        if (interstitialAd != null) {
            log("already started");
            return;
        }

        String unitId = manager.getInterstitialAdUnitId();
        // No ad is created here, so a later init call can try again.
        if (TextUtils.isEmpty(unitId)) {
            log("unit id is missing");
            return;
        }

        interstitialAd = InterstitialAdBase.getInstance(manager.getActivity(), unitId);
        interstitialAd.setListener(this);

        loadAd();
    }
}
