/*
 * Asks Google's User Messaging Platform whether a consent form is available, shows it when asked
 * to, and logs each step as an analytics event. requestConsentInfo must run first, because it
 * creates consentInfo, which isSubjectToGdpr and showConsentForm both read. The update result goes
 * to the ConsentCallback, and the form result goes to the ConsentDismissListener. formShowing is
 * shared between showConsentForm, onConsentFormResult and setFormShowing, and keeps two forms from
 * opening at once.
 */
package ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import tracking.Analytics
import consent.ConsentCallback
import ads.ConsentManager.ConsentDismissListener

/**
 * GoogleConsentManager is a AdProviderControl implementation for google ump.
 */
class GoogleConsentManager: AdProviderControl {

    /**
     * A new Bundle on every read, so each send*Event method starts from the platform key alone.
     */
    private val extras: Bundle
        get() = Bundle().apply {
            // Every event sent from this class carries this key, and the send methods add their
            // own keys on top of it.
            putString("platform", "google")
        }

    private var consentInfo: ConsentInformation? = null
    /**
     * Stops a second form from opening. It is cleared on dismissal and by setFormShowing(false).
     */
    private var formShowing = false

    /**
     * Runs after a successful update, so isSubjectToGDPR here is just isConsentFormAvailable. The
     * callback hears first, and the analytics event is sent after it.
     */
    private fun onConsentInfoUpdated(consentCallback: ConsentCallback?, context: Activity) {
        val isSubjectToGDPR = consentInfo?.isConsentFormAvailable ?: false
        consentCallback?.onResult(isSubjectToGDPR)
        AdLog.logDebugTagged(TAG, "Consent check result, isSubjectToGDPR:$isSubjectToGDPR")
        sendInitFinishEvent(context, isSubjectToGDPR)
    }

    /**
     * On failure the callback still gets onResult, with false, so the caller hears back from
     * either outcome of the update request.
     */
    private fun onConsentInfoFailed(consentCallback: ConsentCallback?, context: Activity, formError: FormError) {
        consentCallback?.onResult(false)
        AdLog.logErrorTagged(TAG, "Request consent error:${formError.message}")
        sendErrorEvent(context, formError.message)
    }

    /**
     * formError is not read here. The listener is told and the flag is cleared whether the form
     * closed normally or failed.
     */
    private fun onConsentFormResult(consentDismissListener: ConsentDismissListener?, context: Activity, formError: FormError?) {
        consentInfo?.let {
            AdLog.logDebugTagged(TAG, "On consent result, status:${it.consentStatus}")
        }
        consentDismissListener?.onDismiss()
        formShowing = false
        sendDismissedEvent(context, consentInfo?.consentStatus)
    }

    /**
     * error_msg is added only when the FormError message is non-null; otherwise the event carries
     * only the platform key.
     */
    private fun sendErrorEvent(context: Context, errorMsg: String?) {
        val info = extras
        errorMsg?.let {
            info.putString("error_msg", errorMsg)
        }
        Analytics.getInstance().logEvent("adsdk_consent_error", info)
    }

    private fun sendInitFinishEvent(context: Context, subjectToGdpr: Boolean) {
        val info = extras
        info.putBoolean("subject_to_gdpr", subjectToGdpr)
        Analytics.getInstance().logEvent("adsdk_consent_init_finish", info)
    }

    private fun sendInitEvent(context: Context) {
        Analytics.getInstance().logEvent("adsdk_consent_init", extras)
    }

    private fun sendShowDialogEvent(context: Context, forceToShow: Boolean, willShow: Boolean) {
        val info = extras
        info.putBoolean("force_to_show", forceToShow)
        info.putBoolean("will_show", willShow)
        Analytics.getInstance().logEvent("adsdk_consent_show_dialog", info)
    }

    /**
     * When consentInfo is null the status key is left out, rather than being written with a
     * default.
     */
    private fun sendDismissedEvent(context: Context, status: Int?) {
        val info = extras
        status?.let { info.putInt("sdk_ump_consent_status", it) }
        Analytics.getInstance().logEvent("adsdk_consent_dialog_dismissed", info)
    }

    override fun applyStoredConsent(context: Context) {
        //Nothing to do.
    }

    override fun requestConsentInfo(activity: Activity, consentCallback: ConsentCallback?) {
        sendInitEvent(activity)

        // Builds the request with the under-age-of-consent tag set to false.
        val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

        // Replaced on every call, so isSubjectToGdpr and showConsentForm read the latest instance.
        consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        // Either the success lambda or the failure lambda ends in consentCallback.onResult, so the
        // result always reaches the callback asynchronously.
        consentInfo?.requestConsentInfoUpdate(activity, params,
                { onConsentInfoUpdated(consentCallback, activity) },
                { formError -> onConsentInfoFailed(consentCallback, activity, formError) })
    }

    override fun showConsentForm(activity: Activity, forceToShow: Boolean, consentDismissListener: ConsentDismissListener?): Boolean {
        // Don't show the form again while it is showing.
        if(formShowing) return false

        // willShow is both the return value and the will_show field of the show-dialog event.
        var willShow = false
        if(forceToShow){
            // The forced path opens the privacy options form without checking consentStatus.
            // formShowing is set only when the coroutine runs on the main dispatcher.
            MainScope().launch {
                // Launch consent form
                formShowing = true
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError: FormError? ->
                    onConsentFormResult(consentDismissListener, activity, formError)
                }
            }

            // This is read right after the launch is queued, so it reports availability, not
            // whether the form actually opened.
            willShow = consentInfo?.isConsentFormAvailable?:false
        } else {
            // Both conditions must hold. For example, if a form is available but the status is
            // OBTAINED, nothing is launched, false is returned and formShowing is unchanged.
            if(consentInfo?.isConsentFormAvailable?:false && consentInfo?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED){
                willShow = true
                // The flag is set before the launch, so a second call made before the coroutine
                // runs already returns false.
                formShowing = true
                MainScope().launch {
                    // Launch consent form
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError: FormError? ->
                        onConsentFormResult(consentDismissListener, activity, formError)
                    }
                }
            }
        }
        // Sent on every call that gets past the formShowing guard, including calls where nothing
        // is shown.
        sendShowDialogEvent(activity, forceToShow, willShow)
        return willShow
    }

    override fun isSubjectToGdpr(): Boolean {
        // This stays false until requestConsentInfo has created consentInfo.
        return if(consentInfo != null){
            consentInfo?.isConsentFormAvailable ?: false
        } else {
            AdLog.logWarnTagged(TAG, "Checking gdpr subject before consent initialized")
            false
        }
    }

    /**
     * Only sets formShowing. Passing false lets showConsentForm open a form again.
     */
    override fun setFormShowing(showing: Boolean) {
        formShowing = showing
    }

    companion object {
        private const val TAG = "GoogleConsentManager"
    }

}
