// Stand-in for Google's User Messaging Platform consent information
// (com.google.android.ump.ConsentInformation), which no registry here serves. The consent status
// has UMP's numbers and is kept in the app's SharedPreferences, so it outlives the process as UMP's
// does. An info update finds that consent is required until it has been obtained, and reports a
// consent form available.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.util.Log

class ConsentInformation(context: Context) {

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    val consentStatus: Int
        get() = preferences.getInt(KEY_STATUS, ConsentStatus.UNKNOWN)

    var isConsentFormAvailable = false
        private set

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onUpdated: () -> Unit,
        onUpdateFailed: (FormError) -> Unit
    ) {
        // The params and their debug geography are ignored here, unlike UMP, and onUpdateFailed is
        // never called.
        if (consentStatus != ConsentStatus.OBTAINED) setConsentStatus(ConsentStatus.REQUIRED)
        isConsentFormAvailable = true
        Log.i(TAG, "info updated: status $consentStatus, form available")
        onUpdated()
    }

    internal fun setConsentStatus(status: Int) {
        preferences.edit().putInt(KEY_STATUS, status).apply()
    }

    companion object {
        private const val TAG = "UMP"
        private const val PREFERENCES = "ump_consent"
        private const val KEY_STATUS = "consent_status"
    }
}
