/*
 * Loads one native ad through the Mobile Ads AdLoader, using the placementId from the mediation
 * server parameters as the ad unit. A loaded NativeAd is wrapped in a NativeAdWrapper and handed
 * to the mediation load callback. The MediationNativeAdCallback it returns is then used to forward
 * clicks and impressions from the AdListener. Load failures, and a missing placement, go to
 * adLoadCallback.onFailure.
 */
package ads

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(private val adConfiguration: MediationNativeAdConfiguration,
                     private val adLoadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>): UnifiedNativeAdMapper() {

    /**
     * Stays null until onNativeAdLoaded has run, so any click or impression reported before then
     * is dropped.
     */
    private var nativeCallback: MediationNativeAdCallback? = null

    private val context: Context get() = adConfiguration.context

    /**
     * Parsed again on every read. It is empty when the parameter is missing, is not JSON, or has
     * no placementId.
     */
    private val placementId: String get() = getPlacementIdFromConfig(adConfiguration)

    fun loadAd() {
        // An empty id fails at once with code 101, and no request is sent.
        if(TextUtils.isEmpty(placementId)){
            val adError = createAdError(101,
                    "Failed to load interstitial ad from Admob. Missing or invalid Placement ID.")
            Log.e(TAG, adError.toString())
            adLoadCallback.onFailure(adError)
            return
        }

        val builder = AdLoader.Builder(context, placementId)

        builder.forNativeAd { nativeAd ->
            onNativeAdLoaded(nativeAd)
        }

        val adListener = object: AdListener(){
            override fun onAdClicked() {
                Log.d(TAG, "Ad was clicked")
                nativeCallback?.reportAdClicked()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.d(TAG, error.toString())
                // The LoadAdError goes to the mediation callback unchanged.
                adLoadCallback.onFailure(error)
            }

            override fun onAdImpression() {
                Log.d(TAG, "Ad recorded an impression.")
                nativeCallback?.reportAdImpression()
            }
        }
        builder.withAdListener(adListener)
        builder.withNativeAdOptions(NativeAdOptions.Builder().build())

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun onNativeAdLoaded(ad: NativeAd){
        Log.d(TAG, "Ad was loaded.")
        val nativeAdWrapper = NativeAdWrapper(ad, context)
        // The callback returned by onSuccess is stored so the listener above can report clicks and
        // impressions.
        nativeCallback = adLoadCallback.onSuccess(nativeAdWrapper) as MediationNativeAdCallback
    }

    companion object {
        private const val TAG = "AdmobMediationAdapter"
    }

}
