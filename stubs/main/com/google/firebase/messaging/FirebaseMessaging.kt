// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), which no
// registry here serves: keeps the topics the app subscribes to in `topics`, where a run can read
// them, and logs each.
package com.google.firebase.messaging

import android.util.Log

class FirebaseMessaging private constructor() {

    /**
     * Returns nothing, where Firebase returns a Task.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
        Log.i("FirebaseMessaging", "subscribed to $topic")
    }

    companion object {
        @JvmField
        val topics = mutableListOf<String>()

        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
