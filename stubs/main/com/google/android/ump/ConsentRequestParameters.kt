// Stand-in for Google's User Messaging Platform request parameters
// (com.google.android.ump.ConsentRequestParameters), which no registry here serves: the debug
// settings of an info update, kept as given.
package com.google.android.ump

class ConsentRequestParameters private constructor(val consentDebugSettings: ConsentDebugSettings?) {

    class Builder {
        private var consentDebugSettings: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings): Builder {
            consentDebugSettings = settings
            return this
        }

        fun build() = ConsentRequestParameters(consentDebugSettings)
    }
}
