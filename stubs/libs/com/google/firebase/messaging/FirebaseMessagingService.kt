// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which
// no registry here serves. Nothing delivers push messages here; the app's subclass receives them
// only when a caller hands them in.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
