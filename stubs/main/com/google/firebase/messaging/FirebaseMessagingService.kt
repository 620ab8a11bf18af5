// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging
// .FirebaseMessagingService), which no registry here serves: an Android service that is handed each
// message (onMessageReceived) and each new token (onNewToken). It keeps the tokens it is given in
// `tokens`, where a run can read them, and logs them. A run delivers a message by calling
// onMessageReceived with a RemoteMessage.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

abstract class FirebaseMessagingService : Service() {

    /**
     * Abstract here; Firebase's is open with an empty body.
     */
    abstract fun onMessageReceived(remoteMessage: RemoteMessage)

    open fun onNewToken(token: String) {
        tokens.add(token)
        Log.i("FirebaseMessaging", "new token $token")
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmField
        val tokens = mutableListOf<String>()
    }
}
