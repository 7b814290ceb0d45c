package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import org.json.JSONObject

/**
 * @return AdError with the given code and message, in this adapter's error domain.
 */
fun createAdError(code: Int, message: String): AdError {
    return AdError(code, message, "com.adsdk.customadapters.admob.admob2admob")
}

/**
 * Get placement id information from configuration
 */
fun getPlacementIdFromConfig(configuration: MediationAdConfiguration): String {
    // Expects a JSON string such as {"placementId":"abc"}, which gives "abc". A missing parameter,
    // a missing key or invalid JSON all return "".
    val param = configuration.serverParameters.getString("parameter")?:""
    return try{
        JSONObject(param).getString("placementId")
    }catch (e: Exception){
        ""
    }
}
