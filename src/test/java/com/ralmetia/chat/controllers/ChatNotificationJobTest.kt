package com.ralmetia.chat.controllers

import android.app.Notification
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.core.services.FirebaseMessagingService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class ChatNotificationJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aChatMessageNotificationTakesAQuickReplyIsDismissedAndOpensTheChat() {
        signInForChat(app)
        answerTheStart(backend)
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(app, RalmeTiaMain::class.java)
            .putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        backend.waitFor { shadowOf(main).nextStartedActivity != null }

        // The device's push service hands a chat push to the app's service, as Firebase does.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        fun push(guid: String, text: String) = service.onMessageReceived(RemoteMessage(mapOf(
            "message_guid" to guid, "channel_guid" to "ch2", "user_guid" to "c-carl", "body" to text)))
        push("m5", "Is the appraisal booked?")
        backend.waitFor { notifications.isNotEmpty() }
        assertEquals(listOf("Carl Diaz", "Is the appraisal booked?"), notifications.single().extras.let {
            listOf(it.getString(Notification.EXTRA_TITLE), it.getCharSequence(Notification.EXTRA_TEXT).toString()) })

        // A blank reply is not sent; a reply goes to the chat, marks it read and takes the notification away.
        reply(notifications.single(), " ", backend)
        reply(notifications.single(), "Tomorrow at 10", backend)
        backend.waitFor { backend.sent("message").isNotEmpty() && notifications.isEmpty() }
        val sent = JSONObject(backend.sent("message").single().body).getJSONObject("payload")
        assertEquals(listOf("ch2", "Tomorrow at 10"), listOf(sent.getString("channelGuid"), sent.getString("text")))
        assertTrue(backend.sent("createOrUpdateChannelRead").isNotEmpty())

        // A dismissed notification's messages count as seen: the next one lists only the newer message.
        later()
        push("m6", "Thanks!")
        backend.waitFor { notifications.isNotEmpty() }
        notifications.single().deleteIntent.send()
        later()
        push("m7", "See you then")
        backend.waitFor { notifications.singleOrNull()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "See you then" }
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notifications.single())!!
        assertEquals(listOf("See you then"), style.messages.map { it.text.toString() })

        // Tapping it opens the app on that chat.
        notifications.single().contentIntent.send()
        var opened: Intent? = null
        backend.waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(RalmeTiaMain::class.java.name, opened!!.component?.className)
        assertEquals(listOf(true, "ch2"), listOf(opened!!.getBooleanExtra("init", false), opened!!.getStringExtra("channel_guid")))
    }

    /** A moment later (the read mark is stored in the background). */
    private fun later() = repeat(5) { backend.waitFor { true }; Thread.sleep(50) }

}
