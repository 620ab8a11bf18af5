// Stand-in for Google's User Messaging Platform entry point
// (com.google.android.ump.UserMessagingPlatform), which no registry here serves: hands out the
// consent information and loads a consent form, which always loads.
package com.google.android.ump

import android.content.Context

object UserMessagingPlatform {

    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context)

    @JvmStatic
    fun loadConsentForm(context: Context, onLoaded: (ConsentForm) -> Unit, onLoadFailed: (FormError) -> Unit) {
        onLoaded(ConsentForm())
    }
}
