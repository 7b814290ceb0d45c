// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInControl;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    /** The reward every shown ad grants (when StandInControl.grantReward): type "coins", amount 1. */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private RewardedAd(String unitId) {
        super(unitId);
    }

    /** Answers callback on the main looper as StandInControl decides. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, RewardedAd::new, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> {
            if (StandInControl.grantReward && listener != null) listener.onUserEarnedReward(REWARD);
        });
    }
}
