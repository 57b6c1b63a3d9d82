/*
 * Checks how the chat hub starts. Without the init extra it bounces to RalmeTiaMain and asks for
 * init. With it, the hub lists the channels the backend returns for every /graphql call. The
 * single channel row must show its name and last message, and the first request the server
 * recorded must be the getChannels query.
 */
package com.ralmetia.chat.controllers

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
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
class ChatHubTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun hubBouncesUntilLoadedThenListsTheBackendsChannels() {
        val app = RuntimeEnvironment.getApplication()
        signInForChat(app)
        backend.answers["/graphql"] = CHANNELS_ANSWER

        // Before the cache is loaded the hub goes through the main screen, which loads it.
        val first = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        val bounce = shadowOf(first).nextStartedActivity
        assertEquals(RalmeTiaMain::class.java.name, bounce.component?.className)
        assertTrue(bounce.getBooleanExtra("init", false))

        val hub = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(app, ChatActivity::class.java).putExtra("init", true)).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.chat_list)
        backend.waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Ann Lee", row.findViewById<TextView>(R.id.chat_name).text.toString())
        assertEquals("See you at closing", row.findViewById<TextView>(R.id.chat_last_message).text.toString())
        // takeRequest gives the earliest recorded request, whose body must name getChannels.
        assertTrue(backend.server.takeRequest().body.readUtf8().contains("getChannels"))
    }
}
