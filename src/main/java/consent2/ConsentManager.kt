/*
 * Drives the Google User Messaging Platform consent flow and mirrors its state into shared
 * AppConfig fields. Construction starts a consent info update. On success a form is loaded when
 * one is available, and once the form is loaded consentMode becomes SHOW_CONSENT only for status
 * REQUIRED. showConsentIfNeeded later either shows the stored form on the UI thread or just runs
 * the screen switch. After each dismissal the status is re-read and another form is loaded.
 * Failures at the update, load and dismiss steps are logged as analytics events carrying the error
 * message, and the first two also set consentMode to DO_NOT_SHOW.
 */
package consent2

import app.ads.AdConsentMode
import app.ads.AdPersonalizationLevel
import analytics.AnalyticsTracker
import android.app.Activity
import android.util.Log
import com.badlogic.gdx.Gdx
import com.calrator.maze.AppConfig
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import events.AnalyticsEvent
import config.TestDeviceIds
import java.util.HashMap

class ConsentManager(val activity: Activity, private val analyticsHelper: AnalyticsTracker) {

    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm
    /**
     * Holds the last status passed to applyConsentStatus. It is read only for debug logging.
     */
    private var consentStatus = 0

    companion object {
        private val TAG: String = ConsentManager::class.java.simpleName
    }

    init {
        requestConsentInfoUpdate()
    }

    // Registers the test devices of the running platform so consent can be tested on stage builds.
    private fun addTestDevices(debugSettingsBuilder: ConsentDebugSettings.Builder) {
        if (AppConfig.isStageBuild()) {
            // IDs are looked up by the libGDX application type name, such as Android.
            val deviceIds = TestDeviceIds.forPlatform(Gdx.app.type.name)
            for (deviceId in deviceIds) {
                debugSettingsBuilder.addTestDeviceHashedId(deviceId)
            }
        }
    }

    private fun logDebug(s: String) {
        // Logs in every build except release.
        if (!AppConfig.isReleaseBuild()) {
            Log.d(TAG, s)
        }
    }


    private fun requestConsentInfoUpdate() {
        // With consent disabled nothing is requested and consentInformation stays uninitialised.
        // The status queries fetch a fresh ConsentInformation instead.
        if (!AppConfig.consentEnabled) return
        val params = ConsentRequestParameters.Builder()

        if (AppConfig.isStageBuild()) {
            // Stage builds set the debug geography to the EEA, so the consent flow can be tested
            // outside it.
            val debugSettingsBuilder =
                ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            addTestDevices(debugSettingsBuilder)
            val debugSettings: ConsentDebugSettings = debugSettingsBuilder.build()
            logDebug("stage build variant is running, can test Consent")
            params.setConsentDebugSettings(debugSettings)
        }

        val request = params.build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // The cached status is applied first, so AppConfig reflects it before the network update
        // returns.
        applyConsentStatus(consentInformation.consentStatus)
        logDebug("requestConsentInfoUpdate consentStatus : $consentStatus")
        // Both callbacks are method references; one of them runs when the update finishes.
        consentInformation.requestConsentInfoUpdate(
            activity,
            request,
            this::onConsentInfoUpdated,
            this::onConsentInfoUpdateFailed
        )

    }

    private fun onConsentInfoUpdated() {
        applyConsentStatus(consentInformation.consentStatus)
        logDebug("onConsentInfoUpdated consentStatus : $consentStatus")
        // Form availability, not status, decides whether a form is loaded. Without a form,
        // consentMode ends as DO_NOT_SHOW even when the status is REQUIRED.
        if (consentInformation.isConsentFormAvailable) {
            loadConsentForm()
        } else {
            AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
            logDebug("consentForm Not Available")
        }

    }

    private fun onConsentInfoUpdateFailed(formError: FormError) {
        AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
        logDebug("onFailedToUpdateConsentInfo Error is : ${formError.message}")
        val map = HashMap<String, String>()
        map["Error"] = formError.message
        analyticsHelper.logGameEvent(AnalyticsEvent.CONSENT_INFO_FAIL_TO_UPDATE, map)

    }

    private fun isConsentRequired(): Boolean {
        return UserMessagingPlatform.getConsentInformation(activity).consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    private fun isConsentStatusUnknown(): Boolean {
        return UserMessagingPlatform.getConsentInformation(activity).consentStatus == ConsentInformation.ConsentStatus.UNKNOWN
    }

    fun canShowAds() : Boolean = AppConfig.consentEnabled && (isConsentStatusUnknown() || isConsentRequired())

    fun hasPendingConsent() : Boolean {
        if (AppConfig.consentEnabled) {
            UserMessagingPlatform.getConsentInformation(activity).consentStatus
        }
        return false
    }

    /**
     * Called after a successful info update and again after each form dismissal.
     */
    private fun loadConsentForm() {
        logDebug("loadForm")
        UserMessagingPlatform.loadConsentForm(
            activity,
            this::onConsentFormLoaded,
            this::onConsentFormLoadFailed
        )

    }


    private fun onConsentFormLoaded(form: ConsentForm) {
        consentForm = form
        // For REQUIRED, applyConsentStatus sets CHECK_CONSENT, so the assignment below must follow
        // it for the mode to end as SHOW_CONSENT.
        applyConsentStatus(consentInformation.consentStatus)
        // The form is only queued for display while consent is REQUIRED; every other status skips
        // it.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            AppConfig.consentMode = AdConsentMode.SHOW_CONSENT
        } else {
            AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
        }
        // Consent applies for status REQUIRED or OBTAINED, so a later privacy entry can still reopen
        // the form after consent was obtained.
        AppConfig.consentApplies =
            consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED ||
                consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED

    }

    private fun onConsentFormLoadFailed(formError: FormError) {
        AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
        logDebug("onFailedToUpdateConsentInfo Error is : $formError")
        val map = HashMap<String, String>()
        map["Error"] = formError.message
        analyticsHelper.logGameEvent(AnalyticsEvent.CONSENT_FORM_LOAD_ERROR, map)
    }

    /**
     * Only UNKNOWN, REQUIRED and NOT_REQUIRED change AppConfig here. OBTAINED or any other value
     * only updates the field and leaves personalisation and mode as they were.
     */
    private fun applyConsentStatus(consentStatus: Int) {
        this.consentStatus = consentStatus
        when (consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.REQUIRED -> {
                AppConfig.adPersonalization = AdPersonalizationLevel.UNKNOWN
                AppConfig.consentMode = AdConsentMode.CHECK_CONSENT
            }
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                AppConfig.adPersonalization =
                    AdPersonalizationLevel.PERSONALIZED
                AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
            }
        }
    }

    /**
     * formOpenCallback runs on the calling thread before the form is posted to the UI thread.
     * Within this class, SHOW_CONSENT is set only after consentForm has been assigned, so the form
     * exists on that path.
     */
    fun showConsentIfNeeded(switchScreen: () -> Unit, formOpenCallback: () -> Unit){
        if (AppConfig.consentMode == AdConsentMode.SHOW_CONSENT){
            formOpenCallback();
            activity.runOnUiThread{showConsentFormOnUi(switchScreen)}
        }
        else{
            // Any other mode, including CHECK_CONSENT, is collapsed to DO_NOT_SHOW before
            // switching.
            AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
            switchScreen();
        }
    }

    private fun showConsentFormOnUi(switchScreen: () -> Unit) {
        consentForm.show(activity) { formError ->
            onConsentFormDismissed(switchScreen, formError)
        }

    }

    private fun onConsentFormDismissed(
        switchScreen: () -> Unit,
        formError: FormError?
    ) {
        // A null error means the form closed normally, so the new status is read and applied.
        if (formError == null) {
            refreshConsentStatus()
        } else {
            logDebug("onDismissOfConsentPopup Error is : $formError")
            val map = HashMap<String, String>()
            map["Error"] = formError.message
            analyticsHelper.logGameEvent(AnalyticsEvent.CONSENT_FORM_DISMISS_ERROR, map)
        }
        // switchScreen runs whether or not the form reported an error, so the game continues
        // either way. The next loaded form recomputes consentMode; for example, after consent the
        // status OBTAINED gives DO_NOT_SHOW with consentApplies true.
        switchScreen()
        loadConsentForm()
    }

    private fun refreshConsentStatus() {
        applyConsentStatus(UserMessagingPlatform.getConsentInformation(activity).consentStatus)
    }

    fun getBlankValue(): String {
        UserMessagingPlatform.getConsentInformation(activity)
        return ""
    }

}
