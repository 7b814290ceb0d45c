/*
 * Wraps every OxApsManager call in a catch of Throwable, so any failure in the underlying SDK is
 * logged and never reaches the caller. The class is a lazily created singleton with a private
 * constructor, and the load methods pass the caller's listener straight through. The should-load
 * checks return false whenever their call throws.
 */
package app.keywords;

import android.app.Activity;
import android.content.Context;

import com.oxsdk.amazon.adapter.OxApsManager;

import ads.AdLog;

public class ApsAdManager {
    /**
     * Volatile for the double-checked locking in getInstance, so a second thread cannot see a
     * half-built instance.
     */
    private volatile static ApsAdManager instance;

    public static ApsAdManager getInstance() {
        if (instance == null) {
            synchronized (ApsAdManager.class) {
                if (instance == null) {
                    instance = new ApsAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Catching Throwable also covers errors such as a class missing at runtime, which then only
     * produce a log line.
     */
    public void initApsSdk(Activity activity) {
        try {
            OxApsManager.INSTANCE.initApsSdk(activity);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
    }

    private ApsAdManager() {

    }

    public void loadBannerAd(Context context, ApsAdListener listener) {
        try {
            OxApsManager.INSTANCE.loadApsBannerAd(context, listener);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
    }

    public void loadInterstitialAd(Context context, ApsAdListener listener) {
        try {
            OxApsManager.INSTANCE.loadApsInterstitialAd(context, listener);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
    }

    public void loadRewardAd(Context context, ApsAdListener listener) {
        try {
            OxApsManager.INSTANCE.loadApsRewardAd(context, listener);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
    }

    public boolean shouldLoadBanner(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsBanner(context);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
        // Reached only after the call threw; callers cannot tell this false from a real answer of
        // false.
        return false;
    }

    public boolean shouldLoadInterstitial(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsInterstitial(context);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
        return false;
    }

    public boolean shouldLoadRewarded(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsRewarded(context);
        } catch (Throwable t) {
            AdLog.logError("Internal error in ApsAdManager:" + t);
        }
        return false;
    }
}
