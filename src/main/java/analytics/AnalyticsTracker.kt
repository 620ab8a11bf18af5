/*
 * Sends game events to Firebase Analytics and, through the v4.b_2 calls, to a second sink, and
 * sends exceptions to Crashlytics. The vararg methods take a flat key/value list and build a Map
 * for v4.b_2.e and a Bundle for Firebase in the same pass. The level start and end methods also
 * pass "game_session" to v4.b_2.g and v4.b_2.c respectively.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.calrator.maze.AppConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import events.AnalyticsEvent

class AnalyticsTracker(context: Context) {

    /**
     * Obtained once per tracker; every log method sends its Bundle through this instance.
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Runs once per tracker with the FLURRY key, so constructing several trackers repeats this
     * whole chain.
     */
    init {
        v4.b_2.a_2()
                .c(true)
                .b(true)
                .a(context, AnalyticsProvider.FLURRY.apiKey)
    }

    private fun printStackTraceIfDebug(e: Throwable) {
        // Stack traces are printed only when isDebug() returns true.
        if (AppConfig.isDebug()) e.printStackTrace()
    }

    fun logLevelEnd(vararg pair: String) {
        val params = mutableMapOf<String, String>()
        val bundle = Bundle()
        // An odd count skips every pair, but the event is still logged with empty params; e.g.
        // ("level","3","x") sends only the event name.
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                // If a key appears twice, the later value overwrites the earlier one in both the
                // map and the Bundle.
                params[pair[i]] = pair[i + 1]
                bundle.putString(pair[i], pair[i + 1])
                i += 2
            }
        }
        // The second sink gets the enum constant's name, while Firebase gets its own predefined
        // LEVEL_END event name.
        v4.b_2.e(AnalyticsEvent.LEVEL_END.name, params)
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle)
        v4.b_2.c("game_session")
    }

    fun logLevelStart(vararg pair: String) {
        val params = mutableMapOf<String, String>()
        val bundle = Bundle()
        // Same odd-count rule as logLevelEnd: the event is still sent, just without params.
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                params[pair[i]] = pair[i + 1]
                bundle.putString(pair[i], pair[i + 1])
                i += 2
            }
        }
        v4.b_2.e(AnalyticsEvent.LEVEL_START.name, params)
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle)
        v4.b_2.g("game_session", true)
    }

    fun logEvent(faEvent: String, data: Map<String, String>) {
        // The map goes to v4.b_2.e as given, and each entry is then copied into a Bundle for
        // Firebase under the same event name.
        v4.b_2.e(faEvent, data)
        val bundle = Bundle()
        for ((key, value) in data) {
            bundle.putString(key, value)
        }
        analytics.logEvent(faEvent, bundle)
    }

    fun logEventPairs(event: String, vararg pair: String) {
        // Unlike the level methods, an odd count drops the whole event instead of logging it
        // without params.
        if (pair.size % 2 != 0) return
        val params = mutableMapOf<String, String>()
        val bundle = Bundle()
        var i = 0
        while (i < pair.size) {
            params[pair[i]] = pair[i + 1]
            bundle.putString(pair[i], pair[i + 1])
            i += 2
        }
        v4.b_2.e(event, params)
        analytics.logEvent(event, bundle)
    }

    fun logGameEvent(faEvent: AnalyticsEvent, data: Map<String, String>) {
        // The enum constant's name becomes the event name for both sinks.
        logEvent(faEvent.name, data)
    }

    fun logException(e: Throwable) {
        // A null message is sent as the literal text "null".
        v4.b_2.h(e.message ?: "null", "", e)
        FirebaseCrashlytics.getInstance().recordException(e)
        printStackTraceIfDebug(e)
    }
}
