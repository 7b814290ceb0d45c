// Stand-in for the outside APS adapter (package com.oxsdk.amazon.adapter), not the real one.
package com.oxsdk.amazon.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Bidding is switched on by initApsSdk; every load then answers the listener's onFailure("no bid")
 * on the main looper, so the caller goes on with its own load.
 */
public final class OxApsManager {
    public static final OxApsManager INSTANCE = new OxApsManager();

    /** Set by initApsSdk; tests may clear it. */
    public volatile boolean initialized;

    private OxApsManager() {
    }

    public void initApsSdk(Activity activity) {
        initialized = true;
    }

    public boolean shouldLoadApsBanner(Context context) {
        return initialized;
    }

    public boolean shouldLoadApsInterstitial(Context context) {
        return initialized;
    }

    public boolean shouldLoadApsRewarded(Context context) {
        return initialized;
    }

    public void loadApsBannerAd(Context context, Object listener) {
        answerNoBid(listener);
    }

    public void loadApsInterstitialAd(Context context, Object listener) {
        answerNoBid(listener);
    }

    public void loadApsRewardAd(Context context, Object listener) {
        answerNoBid(listener);
    }

    /** Calls the listener's public onFailure(Object) by reflection. */
    private static void answerNoBid(Object listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onFailure = listener.getClass().getMethod("onFailure", Object.class);
                onFailure.setAccessible(true);
                onFailure.invoke(listener, "no bid");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
