// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), which no
// registry here serves: keeps the recorded exceptions, log lines, user id and custom keys where a
// run can read them, and logs each.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
        Log.w(TAG, "exception", throwable)
    }

    fun log(message: String) {
        logLines.add(message)
        Log.i(TAG, "log $message")
    }

    fun setUserId(identifier: String) {
        userId = identifier
        Log.i(TAG, "user id $identifier")
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
        Log.i(TAG, "key $key = $value")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"

        @JvmField
        val exceptions = mutableListOf<Throwable>()

        @JvmField
        val logLines = mutableListOf<String>()

        @JvmField
        var userId: String? = null

        /**
         * The custom keys, which the app sets as its user properties.
         */
        @JvmField
        val customKeys = mutableMapOf<String, String>()

        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
