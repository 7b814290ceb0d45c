// Stand-in for the outside ad SDK (package com.applovin.mediation.ads), not the real one.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInControl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A banner view; loadAd answers on the main looper as decided by StandInControl. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    /** Parameters, placement and refresh state as set, for tests to observe. */
    public final Map<String, String> extraParameters = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Object> localExtraParameters = Collections.synchronizedMap(new HashMap<>());
    public volatile String placement;
    public volatile boolean autoRefresh = true;
    public volatile boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Only records the flag; this stub never reloads a banner by itself, unlike the real SDK,
     * whose banners refresh on a timer.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Drops the listeners, so no answer reaches them afterwards. */
    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }

    /** Answers onAdLoaded then the revenue listener, or onAdLoadFailed(204 "No fill"). */
    public void loadAd() {
        StandInControl.requests.add(adUnitId);
        // Answers are decided by the StandInControl sets and posted to the main looper, with no
        // network request, unlike the real SDK, which fetches banners from ad networks.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || StandInControl.noAnswer.contains(adUnitId)) {
                return;
            }
            if (StandInControl.noFill.contains(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER.getAdaptiveSize(getContext()));
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
