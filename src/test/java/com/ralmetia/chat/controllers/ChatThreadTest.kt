package com.ralmetia.chat.controllers

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class ChatThreadTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun conversationShowsTheChannelsHistory() {
        val app = RuntimeEnvironment.getApplication()
        signInForChat(app)
        backend.answers["/graphql"] = """{"data":{"channel":$CHANNEL_NODE}}"""

        // The main screen opens a conversation from a notification or the overlay this way.
        val thread = Robolectric.buildActivity(ChatActivityStandalone::class.java,
            Intent(app, ChatActivityStandalone::class.java).putExtra("init", true).putExtra("channel_guid", "ch1")).setup().get()
        val list = thread.findViewById<RecyclerView>(R.id.message_list)
        backend.waitFor { list.childCount == 1 }
        assertEquals("See you at closing", list.getChildAt(0).findViewById<TextView>(R.id.received_message_text).text.toString())
        assertEquals("Ann Lee", thread.findViewById<TextView>(R.id.headerTitle).text.toString())
    }
}
