// Stand-in for Google's User Messaging Platform consent form (com.google.android.ump.ConsentForm),
// which no registry here serves: showing it stands for the user giving consent, so it records the
// status OBTAINED and calls back dismissed without an error.
package com.google.android.ump

import android.app.Activity
import android.util.Log

class ConsentForm internal constructor() {

    fun show(activity: Activity, onDismissed: (FormError?) -> Unit) {
        UserMessagingPlatform.getConsentInformation(activity)
            .setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED)
        Log.i("UMP", "consent form shown, consent obtained")
        onDismissed(null)
    }
}
