// Stand-in for Firebase Crashlytics under the shrunk name that AndroidLauncher calls it by
// (com.google.firebase.crashlytics.a_2): a() is getInstance(), c log, e setCustomKey, f setUserId,
// each handing on to the FirebaseCrashlytics stand-in, which keeps and logs what it is given.
package com.google.firebase.crashlytics

object a_2 {

    @JvmStatic
    fun a(): a_2 = this

    fun c(message: String) = FirebaseCrashlytics.getInstance().log(message)

    fun e(key: String, value: String) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)

    fun f(identifier: String) = FirebaseCrashlytics.getInstance().setUserId(identifier)
}
