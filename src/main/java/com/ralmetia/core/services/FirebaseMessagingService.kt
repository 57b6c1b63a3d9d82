package com.ralmetia.core.services

import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.GlobalApplication
import app.device.PushToken
import javax.inject.Inject
import messages2.PushTokenUtils
import messages2.PushUtils

open class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    @Inject
    internal lateinit var pushUtils: cg.a<PushUtils>
    @Inject
    internal lateinit var pushTokenUtils: cg.a<PushTokenUtils>

    override fun onCreate() {
        super.onCreate()
        // Injection runs here, after super.onCreate and before any message or token callback, so
        // both injected fields are set by the time those callbacks read them.
        GlobalApplication.Companion.appComponent.injectFirebaseMessagingService(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Any exception from the base handling or from the payload is caught here, so a bad
        // message does not crash the service.
        try {
            super.onMessageReceived(remoteMessage)
            pushUtils.get().handleMessageData(remoteMessage.data)
        } catch (ex: Exception) {
            hk.a.a.b(ex)
        }
    }

    override fun onNewToken(token: String) {
        // The registered token is not used; only a failure is passed on.
        pushTokenUtils.get()
                .register(token)
                .subscribe(
                        { pushToken -> ignoreResult(pushToken) },
                        { hk.a.a.b(it) }
                )
    }

    companion object {
        private fun ignoreResult(pushToken: PushToken) {}
    }

}
