// Stand-in for the outside ad SDK (package com.applovin.mediation.ads), not the real one.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.StandInControl;

/** One instance per unit id (kept in StandInControl.rewardedAds) until destroy drops it. */
public class MaxRewardedAd extends StandInFullscreenAd {

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (StandInControl.rewardedAds) {
            return StandInControl.rewardedAds.computeIfAbsent(adUnitId, MaxRewardedAd::new);
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (StandInControl.rewardedAds) {
            StandInControl.rewardedAds.remove(adUnitId, this);
        }
    }
}
