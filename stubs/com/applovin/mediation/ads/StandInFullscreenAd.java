// Stand-in for the outside ad SDK (package com.applovin.mediation.ads), not the real one.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;
import com.applovin.sdk.StandInControl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the interstitial and rewarded stand-ins share. Every answer is posted to the main looper
 * (from any calling thread) and none comes after destroy.
 */
abstract class StandInFullscreenAd {
    final String adUnitId;
    volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAd loadedAd;
    private volatile boolean destroyed;
    /** Parameters as set, for tests to observe. */
    public final Map<String, String> extraParameters = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Object> localExtraParameters = Collections.synchronizedMap(new HashMap<>());

    StandInFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** Answers onAdLoaded, or onAdLoadFailed(204 "No fill") for StandInControl.noFill units. */
    public void loadAd() {
        StandInControl.requests.add(adUnitId);
        // Fill or failure comes from the StandInControl sets, with no network request, unlike the
        // real SDK, which fetches ads from ad networks.
        post(0, () -> {
            if (StandInControl.noAnswer.contains(adUnitId)) {
                return;
            }
            if (StandInControl.noFill.contains(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            } else {
                loadedAd = new MaxAd(adUnitId, new AppLovinSdkUtils.Size(0, 0));
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    /**
     * Displayed, revenue paid, reward (rewarded listener, StandInControl.grantReward), then hidden
     * after StandInControl.closeAfterMillis. Without a loaded ad: onAdDisplayFailed(-24).
     */
    public void showAd(String placement, Activity activity) {
        MaxAd loaded = loadedAd;
        loadedAd = null;
        MaxAd ad = loaded != null ? loaded : new MaxAd(adUnitId, new AppLovinSdkUtils.Size(0, 0));
        post(0, () -> {
            if (loaded == null) {
                listener.onAdDisplayFailed(ad, new MaxError(-24, "Ad not ready"));
            } else if (StandInControl.showFails.contains(adUnitId)) {
                listener.onAdDisplayFailed(ad, new MaxError(-23, "Display failed"));
            } else if (!StandInControl.noDisplay.contains(adUnitId)) {
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                if (StandInControl.grantReward && listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("reward", 1));
                }
                // The ad closes by itself after closeAfterMillis; in the real SDK it stays until
                // the user closes it.
                post(StandInControl.closeAfterMillis, () -> listener.onAdHidden(ad));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    private void post(long delayMillis, Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!destroyed && listener != null) {
                answer.run();
            }
        }, delayMillis);
    }
}
