package ads

import android.app.Activity
import android.content.Context
import consent.ConsentCallback
import ads.ConsentManager.ConsentDismissListener
import consent.ConsentSettings
import consent.GdprTool

/**
 * Controls the active consent manager and its consent form.
 */
object ConsentController {

    /**
     * The privacy policy URL given to init. Stored only for getPrivacyPolicyUrl and not passed to any
     * consent manager.
     */
    private var privacyPolicyUrl: String? = null
    private var activeConsentManager: AdProviderControl? = null

    /**
     * @return privacyPolicyUrl
     */
    fun getPrivacyPolicyUrl(): String? {
        return privacyPolicyUrl
    }

    /**
     * Initialize consent settings, create the consent manager for the chosen tool and start it.
     */
    fun init(activity: Activity,
             defaultTool: GdprTool,
             privacyPolicyUrl: String?,
             callback: ConsentCallback?){
        ConsentSettings.init(activity)
        this.privacyPolicyUrl = privacyPolicyUrl

        // A tool saved in ConsentSettings overrides defaultTool, so ConsentSettings.init must run
        // first.
        var tool = ConsentSettings.getGdprTool() ?: defaultTool

        AdLog.logDebug("Init consent manger with:${tool.name}")

        activeConsentManager = when (tool) {
            GdprTool.MAX -> {
                MaxConsentManager()
            }
            GdprTool.GOOGLE_UMP -> {
                GoogleConsentManager()
            }
        }
        // requestConsentInfo starts the consent info request. setFormShowing(false) then clears the
        // form-showing flag.
        activeConsentManager?.requestConsentInfo(activity, callback)
        activeConsentManager?.setFormShowing(false)
    }

    /**
     * Call applyStoredConsent in activeConsentManager.
     */
    fun attachContext(context: Context) {
        // Has no effect until init has created a manager.
        activeConsentManager?.applyStoredConsent(context)
    }

    /**
     * Show consent dialog
     */
    fun showConsentForm(activity: Activity,
                     forceToShow: Boolean,
                     consentDismissListener: ConsentDismissListener?): Boolean {
        // Returns false when init has not run or when no form will be shown.
        return activeConsentManager?.showConsentForm(activity, forceToShow, consentDismissListener)?:false
    }

    /**
     * Check if gdpr is required.
     */
    fun isSubjectToGdpr(): Boolean {
        // Returns false before init, and before the manager has consent information.
        return activeConsentManager?.isSubjectToGdpr()?:false
    }

}
