/*
 * Opens the messages inbox with the intent the side menu uses and loads it twice. In the first
 * load the message records query is overridden with a 500 status, and it must end in the error
 * toast. In the second load the override body is removed, and the inbox must list two message
 * bodies, newest first. Both launches use the same intent.
 */
package com.ralmetia.messages.controllers

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class MessagesInboxJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun theInboxListsTheMessagesTheBackendSendsNewestFirst() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))

        // The side menu's notifications item opens the inbox this way; a failed load says so.
        val open = Intent(app, MessagesActivity::class.java).putExtra("fragmentNumber", 0)
        // The body override and its status are set before the activity is built, because the inbox
        // loads as soon as it starts.
        backend.answers["PushMessageRecords"] = "{}"
        backend.stub.codes["PushMessageRecords"] = 500
        Robolectric.buildActivity(MessagesActivity::class.java, open).setup()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_retrieving_messages) }

        backend.answers.remove("PushMessageRecords")
        // A new activity is built, so the load runs again from the start.
        val inbox = Robolectric.buildActivity(MessagesActivity::class.java, open).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.messages_list)
        // childCount counts bound rows, so waiting for 2 means both messages are on screen.
        backend.waitFor { list.childCount == 2 }
        // The appraisal notice comes before the W-2 receipt, in the newest-first order the test
        // name states.
        assertEquals(listOf("The appraisal of 12 Oak Street is on Monday at 10 am.", "We received your W-2 2025."),
            (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.message_body).text.toString() })
    }
}
