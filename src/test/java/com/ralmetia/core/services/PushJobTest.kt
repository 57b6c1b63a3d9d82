/*
 * Drives the push path end to end under Robolectric. A borrower session is stored and the
 * messaging service is created and handed a new device token. The test then waits for the stubbed
 * backend's registration answer to land in the session. Three data messages follow: the one
 * without title and body must post nothing, and the other two post notifications. Tapping the chat
 * notification relaunches the main activity, which must forward to the standalone chat screen with
 * the channel id as an extra.
 */
package com.ralmetia.core.services

import android.app.NotificationManager
import android.content.Intent
import app.core.SessionStorage
import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.controllers.ChatActivityStandalone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class PushJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aNewTokenIsRegisteredAndAChatMessageTappedOpensItsChannel() {
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStorage(app)
        // The timestamp is stored as a string of epoch milliseconds, like every other session
        // value.
        session.saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The device's push service hands the token and the messages to the app's service, as Firebase does.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()

        service.onNewToken("fcm-bella-1")
        // waitFor polls because registration finishes off the test thread; the expected push_token
        // is a value the client never sent, so it can only come from the backend's answer.
        backend.waitFor { session.getString("push_token") == "arn:push:android:bella-phone" }
        // single() also requires that the token was registered exactly once.
        assertEquals("device_token=fcm-bella-1&device_type=android", backend.sent("/app_api/v1/register_push_token").single().query)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // This message has only a message_guid and no title or body; the assertion below expects
        // exactly two notifications, so it must show none.
        service.onMessageReceived(RemoteMessage(mapOf("message_guid" to "m0")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Ann Lee", "body" to "The inspection is on Friday.",
            "channel_guid" to "ch1", "message_guid" to "m1")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Your loan", "body" to "Processing has started.", "message_guid" to "m2")))
        val shown = notifications.allNotifications
        // Title and text are read from the notification extras and sorted, so the order the
        // notifications were posted in does not matter.
        assertEquals(listOf("Ann Lee: The inspection is on Friday.", "Your loan: Processing has started."), shown.map {
            "${it.extras.getCharSequence("android.title")}: ${it.extras.getCharSequence("android.text")}" }.sorted())

        // savedIntent is the intent wrapped by the notification's PendingIntent; it opens the main
        // activity, not the chat screen directly.
        val tap = shadowOf(shown.first { it.extras.getCharSequence("android.title") == "Ann Lee" }.contentIntent).savedIntent
        Robolectric.buildActivity(RalmeTiaMain::class.java, tap).setup()
        var opened: Intent? = null
        // The forward to the chat screen can happen after setup returns, hence polling for the
        // next started activity.
        backend.waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(ChatActivityStandalone::class.java.name, opened!!.component!!.className)
        assertEquals("ch1", opened!!.getStringExtra("channel_guid"))
    }
}
