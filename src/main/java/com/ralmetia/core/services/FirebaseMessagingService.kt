/*
 * Receives push messages and token changes from Firebase Cloud Messaging and passes them to
 * injected helpers. onCreate fills the fields from the application component, so both callbacks
 * rely on it having run first. The helpers are wrapped in dagger.Lazy and are only built on their
 * first get().
 */
package com.ralmetia.core.services

import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.GlobalApplication
import app.device.PushToken
import javax.inject.Inject
import messages2.PushTokenUtils
import messages2.PushUtils

open class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    @Inject
    internal lateinit var pushUtils: dagger.Lazy<PushUtils>
    @Inject
    internal lateinit var pushTokenUtils: dagger.Lazy<PushTokenUtils>

    override fun onCreate() {
        super.onCreate()
        GlobalApplication.component.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Any exception from message handling is logged and swallowed, so a bad payload does not
        // crash the service.
        try {
            super.onMessageReceived(remoteMessage)
            pushUtils.get().handleMessageData(remoteMessage.data)
        } catch (ex: Exception) {
            timber.log.Timber.e(ex)
        }
    }

    override fun onNewToken(token: String) {
        // The registered token is discarded and failures are only logged; nothing here retries.
        pushTokenUtils.get()
                .register(token)
                .subscribe(
                        { pushToken -> ignoreResult(pushToken) },
                        { timber.log.Timber.e(it) }
                )
    }

    companion object {
        private fun ignoreResult(pushToken: PushToken) {}
    }

}
