package ads

import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

/**
 * The custom-event entry that the AdMob SDK creates by its class name: each banner it asks for is
 * loaded by a new NativeBannerAdapter.
 */
class AdmobMediationAdapter : Adapter() {

    override fun loadBannerAd(configuration: MediationBannerAdConfiguration,
                              callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) {
        NativeBannerAdapter(configuration, callback).loadAd()
    }
}
