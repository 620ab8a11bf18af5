// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
// registry here serves: keeps every logged event with its parameters in `events`, where a run can
// read it, and logs it. Only the members the app calls.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /**
     * The names of the events that Firebase itself defines.
     */
    object Event {
        const val LEVEL_START = "level_start"
        const val LEVEL_END = "level_end"
    }

    fun logEvent(name: String, params: Bundle) {
        // Reads only string values; Firebase itself also takes long and double ones.
        val values = params.keySet().associateWith { params.getString(it) }
        events.add(name to values)
        Log.i("FirebaseAnalytics", "event $name $values")
    }

    companion object {
        /**
         * Every logged event, oldest first: its name and its parameters.
         */
        @JvmField
        val events = mutableListOf<Pair<String, Map<String, String?>>>()

        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
