/*
 * Loads a banner into an AdView and reports it to the mediation layer as a MediationBannerAd. The
 * ad unit comes from the placementId in the server parameters, and the size comes from the
 * configuration. The adapter is its own AdListener. When the ad loads, it passes itself to
 * onSuccess and keeps the returned callback for click and impression reports.
 */
package ads

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class NativeBannerAdapter(private val adConfiguration: MediationBannerAdConfiguration,
                          private val adLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>): AdListener(), MediationBannerAd {

    private var adCallback: MediationBannerAdCallback? = null

    /**
     * This works even though context is declared below it. context is a getter that reads
     * adConfiguration, which the constructor has already set.
     */
    private val adView = AdView(context)

    private val context: Context get() = adConfiguration.context

    private val placementId: String get() = getPlacementIdFromConfig(adConfiguration)

    init {
        // The id is set here even when it is empty; loadAd checks it before any request is made.
        adView.adUnitId = placementId
        adView.adSize = adConfiguration.adSize
        adView.adListener = this
    }

    fun loadAd() {
        if(TextUtils.isEmpty(placementId)){
            val adError = createAdError(101,
                    "Failed to load banner ad from Admob. Missing or invalid Placement ID.")
            Log.e(TAG, adError.toString())
            adLoadCallback.onFailure(adError)
            return
        }

        adView.loadAd(AdRequest.Builder().build())
    }


    /**
     * Returns the same AdView that was created and loaded above.
     */
    override fun getView(): View = adView


    override fun onAdClicked() {
        Log.d(TAG, "Ad was clicked.")
        adCallback?.reportAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.d(TAG, error.toString())
        // Reports the load failure to the mediation layer, and adCallback stays null.
        adLoadCallback.onFailure(error)
    }

    override fun onAdImpression() {
        Log.d(TAG, "Ad recorded an impression.")
        adCallback?.reportAdImpression()
    }

    override fun onAdLoaded() {
        Log.d(TAG, "Ad was loaded.")
        // Passes this adapter as the banner. Clicks and impressions are forwarded only after this
        // point.
        adCallback = adLoadCallback.onSuccess(this)
    }

    companion object {
        private const val TAG = "AdmobMediationAdapter"
    }
}
