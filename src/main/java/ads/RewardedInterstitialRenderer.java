/*
 * Specializes RewardedRenderer by passing its constructor arguments straight through and
 * overriding only getAdExperienceType, which reports the rewarded-interstitial experience type
 * from the Audience Network SDK.
 */
package ads;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public class RewardedInterstitialRenderer extends RewardedRenderer {
    
    public RewardedInterstitialRenderer(MediationRewardedAdConfiguration configuration,
                                        MediationAdLoadCallback callback,
                                        AdViewFactory factory) {
        super(configuration, callback, factory);
    }

    @Override
    public AdExperienceType getAdExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }
}
