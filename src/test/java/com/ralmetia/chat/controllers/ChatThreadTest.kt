/*
 * Robolectric tests drive the chat through the app's real screens against the backend rule,
 * reading what the app sent with `backend.sent` and steering it with `backend.answers`. The first
 * test starts with a push message that arrives before the chat is connected, so the reply typed
 * into its notification fails. The failure notification then opens the conversation through the
 * main screen, where the failed reply is resent and a text and an image are sent. The second test
 * checks the cached channel summary: fetching channels sets an unread count of one, and updating
 * the channel by guid and id sets it to zero.
 */
package com.ralmetia.chat.controllers

import android.app.Activity
import android.app.Notification
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppBackend
import java.io.File
import java.time.Duration

/**
 * `childCount` only counts rows that are laid out, so the screen has to be tall enough for all six
 * rows of the conversation to be children at once.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class ChatThreadTest {

    /**
     * The rule gives each test its own backend, so the indexes that `payload` uses start at zero
     * in every test.
     */
    @get:Rule
    val backend = AppBackend()

    @Test
    fun conversationFromItsNotificationShowsTheHistoryResendsAFailedReplyAndSendsTextAndAnImage() {
        val app = RuntimeEnvironment.getApplication()
        signInForChat(app)
        // The chat connects only after the start loads succeed, so those loads must be answered
        // before anything opens the main screen.
        answerTheStart(backend)

        // Ann writes while the app is not connected yet: the reply to her notification fails.
        chatUtils().handlePushMessage("m5", "ch1", "p-ann", "Are you free at 3?")
        backend.waitFor { notifications.isNotEmpty() }
        // The notification must have exactly one action, the reply, or `single()` inside `reply`
        // throws.
        reply(notifications.single(), "Yes, at 3", backend)
        backend.waitFor { notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Message failed to send" } }

        // That notification opens the conversation through the main screen.
        notifications.first { it.extras.getString(Notification.EXTRA_TITLE) == "Message failed to send" }.contentIntent.send()
        // The content intent is sent from the application context, so the main screen is the next
        // activity started by the app itself; the main screen then starts the conversation.
        val main = open(RalmeTiaMain::class.java, next(app))
        val thread = open(ChatActivityStandalone::class.java, next(main))
        val list = thread.findViewById<RecyclerView>(R.id.message_list)
        // Five rows are expected: three from the channel's history, the pushed message and the
        // failed reply, oldest first.
        backend.waitFor { list.childCount == 5 }
        assertEquals(listOf("The buyers signed the offer", "Great news, thanks Ann", "See you at closing", "Are you free at 3?",
            "Yes, at 3"), texts(list))
        assertEquals("Ann Lee", thread.findViewById<TextView>(R.id.headerTitle).text.toString())

        // The failed reply is marked and sent again on request.
        val failed = list.getChildAt(4).findViewById<TextView>(R.id.delivery_status)
        assertEquals("Not delivered", failed.text.toString())
        failed.performClick()
        // The sheet is shown asynchronously, so the test polls the fragment manager for its tag
        // before reaching into the dialog.
        backend.waitFor { thread.supportFragmentManager.findFragmentByTag("NotDeliveredSheet") != null }
        (thread.supportFragmentManager.findFragmentByTag("NotDeliveredSheet") as DialogFragment).dialog!!
            .findViewById<View>(R.id.action_deliver_again).performClick()
        // The resend is the first "message" request of this test, which is why `payload(0)` reads
        // it.
        backend.waitFor { backend.sent("message").isNotEmpty() }
        assertEquals("Yes, at 3", payload(0).getString("text"))
        // The count stays at 5 because the resend updates the failed row rather than adding one;
        // the row's status is hidden once delivery succeeds.
        backend.waitFor { list.childCount == 5 && list.getChildAt(4).findViewById<TextView>(R.id.delivery_status).visibility != View.VISIBLE }

        thread.findViewById<EditText>(R.id.message_input).setText("Thanks Ann")
        thread.findViewById<View>(R.id.send_button).performClick()
        backend.waitFor { list.childCount == 6 }
        assertEquals("Thanks Ann", texts(list).last())
        // The typed text is the second "message" request, at index 1.
        assertEquals("Thanks Ann", payload(1).getString("text"))

        // An image picked with the attach button is uploaded, and the next message carries it.
        thread.findViewById<View>(R.id.attach_button).performClick()
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(Base64.decode(PNG, Base64.DEFAULT)) }
        // The attach button starts a picker for a result; feeding back the picker's own intent
        // with the file's Uri stands in for the user choosing the image.
        shadowOf(thread).receiveResult(shadowOf(thread).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        backend.waitFor { backend.sent("/app_api/v1/chat/attachments").isNotEmpty() }
        // `Base64.DEFAULT` wraps its output in lines, so newlines are stripped before the encoded
        // file is compared with `PNG`.
        assertEquals(PNG, JSONObject(backend.sent("/app_api/v1/chat/attachments")[0].body).getString("file").replace("\n", ""))
        thread.findViewById<View>(R.id.send_button).performClick()
        // The send after the upload is the third "message" request, and its payload lists the
        // uploaded attachment's guid.
        backend.waitFor { backend.sent("message").size == 3 }
        assertEquals("att-1", payload(2).getJSONArray("attachmentGuids").getString(0))
    }

    @Test
    fun markingAChannelReadClearsTheUnreadCountOfItsCachedSummary() {
        signInForChat(RuntimeEnvironment.getApplication())
        val chats = chatUtils().channelSummaryCache
        // Subscribing starts the fetch; this test does not need the start loads, because nothing
        // here goes through the main screen.
        chats.fetchChannels().subscribe()
        backend.waitFor { chats.findSummary("ch1")?.channel?.unreadCount == 1 }

        // The guid and id match the channel node's "guid":"ch1" and "id":"11".
        chatUtils().createOrUpdateChannelById("ch1", 11).subscribe()
        backend.waitFor { chats.findSummary("ch1")?.channel?.unreadCount == 0 }
    }

    /** A picture of one pixel. */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

    /** The screen [from] starts next, with the clock running (the main screen's splash plays first). */
    private fun next(from: ContextWrapper): Intent {
        var next: Intent? = null
        // Each poll moves the main looper's clock 50 ms, so the splash and any delayed start run.
        // `nextStartedActivity` consumes what it returns, so each call only yields a later start.
        backend.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * `setup()` takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun payload(i: Int) = JSONObject(backend.sent("message")[i].body).getJSONObject("payload")

    /**
     * Each row shows either the received or the sent text view; the visible one gives the row's
     * text, and the first visible one wins if both are shown.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
        listOf(R.id.received_message_text, R.id.sent_message_text).map { row.findViewById<TextView>(it) }
            .first { it.visibility == View.VISIBLE }.text.toString()
    }
}
