/*
 * Follows a new chat from the main screen to its first message. The main screen is started for
 * chat, and the hub it opens is built from that intent. The add button then lists three people. A
 * message goes out only once a person is picked: the app looks up a channel with her, creates it
 * through updateChannels and sends the message to the new channel. That channel then shows the
 * message in its thread with her name as header.
 */
package com.ralmetia.chat.controllers

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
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
import org.robolectric.annotation.Config
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ChatCreationJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aNewChatWithTheOnePickedOpensWithTheFirstMessageSent() {
        val app = RuntimeEnvironment.getApplication()
        signInForChat(app)
        answerTheStart(backend)
        // A null channel means no chat with the picked person exists yet, so one has to be
        // created.
        backend.answers["getChannel"] = """{"data":{"channel":null}}"""

        // The chat tab goes through the main screen, which connects the chat and opens the list.
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(app, RalmeTiaMain::class.java)
            .putExtra("SKIP_SPLASH_ANIM", true).putExtra("init", true)).setup().get()
        var next: Intent? = null
        backend.waitFor { next = shadowOf(main).nextStartedActivity; next != null }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, next).setup().get()
        // The hub counts as loaded when its list shows two channels.
        backend.waitFor { chat.findViewById<RecyclerView>(R.id.chat_list).childCount == 2 }

        chat.findViewById<View>(R.id.add_chat_button).performClick()
        backend.waitFor { chat.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 3 }
        val people = chat.findViewById<RecyclerView>(R.id.recycler_view)
        val names = (0 until 3).map { people.getChildAt(it).findViewById<TextView>(R.id.name_text_view).text.toString() }
        assertEquals(listOf("Ann Lee", "Carl Diaz", "Dana Fox"), names)
        // the people are paged by their own cursor, and the channels' cursor is not sent with them
        val asked = backend.sent("getChannels").map { JSONObject(it.body).getJSONObject("variables") }.last { it.has("search") }
        // The last people search must page with usersCursor and leave out the channel list's
        // cursor.
        assertTrue(asked.toString(), asked.has("usersCursor") && !asked.has("cursor"))

        // Nothing is sent while no one is picked.
        val entry = chat.getChatFragment()!!.requireView().findViewById<View>(R.id.message_entry_view)
        send(entry, "Hello Dana")
        // Sending before anyone is picked must not create a channel.
        assertTrue(backend.sent("updateChannels").isEmpty())

        // Picking Dana and moving on to the message looks up a chat with her (there is none yet).
        people.getChildAt(2).performClick()
        entry.findViewById<EditText>(R.id.message_input).requestFocus()
        backend.waitFor { backend.sent("getChannel").isNotEmpty() }
        settle()
        send(entry, "Hello Dana")
        backend.waitFor { backend.sent("message").isNotEmpty() }
        // The channel is created with Dana's contact guid as its only user.
        assertEquals("[\"c-dana\"]", JSONObject(backend.sent("updateChannels")[0].body).getJSONObject("variables").getJSONArray("userIds").toString())
        val sent = JSONObject(backend.sent("message")[0].body).getJSONObject("payload")
        // The message goes to ch3, the channel created for Dana, with the typed text.
        assertEquals(listOf("ch3", "Hello Dana"), listOf(sent.getString("channelGuid"), sent.getString("text")))
        val thread = chat.findViewById<RecyclerView>(R.id.message_list)
        backend.waitFor { thread.childCount == 1 }
        assertEquals("Hello Dana", thread.getChildAt(0).findViewById<TextView>(R.id.sent_message_text).text.toString())
        assertEquals("Dana Fox", chat.findViewById<TextView>(R.id.headerTitle).text.toString())
    }

    /**
     * Types the text, taps send, then settles so any request it triggers has gone out before the
     * caller checks.
     */
    private fun send(entry: View, text: String) {
        entry.findViewById<EditText>(R.id.message_input).setText(text)
        entry.findViewById<View>(R.id.send_button).performClick()
        settle()
    }

    /** Lets the app's background answers land (half a second). */
    private fun settle() = repeat(10) { backend.waitFor { true }; Thread.sleep(50) }
}
