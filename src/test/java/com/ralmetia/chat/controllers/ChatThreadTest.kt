package com.ralmetia.chat.controllers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class ChatThreadTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun conversationShowsTheChannelsHistorySendsAMessageAndAnImage() {
        val app = RuntimeEnvironment.getApplication()
        signInForChat(app)
        answerTheStart(backend)

        // A notification or the inline overlay opens a conversation through the main screen.
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(app, RalmeTiaMain::class.java)
            .putExtra("SKIP_SPLASH_ANIM", true).putExtra("init", true).putExtra("channel_guid", "ch1")).setup().get()
        var next: Intent? = null
        backend.waitFor { next = shadowOf(main).nextStartedActivity; next != null }
        val thread = Robolectric.buildActivity(ChatActivityStandalone::class.java, next).setup().get()
        val list = thread.findViewById<RecyclerView>(R.id.message_list)
        backend.waitFor { list.childCount == 3 }
        assertEquals(listOf("The buyers signed the offer", "Great news, thanks Ann", "See you at closing"), texts(list))
        assertEquals("Ann Lee", thread.findViewById<TextView>(R.id.headerTitle).text.toString())

        thread.findViewById<EditText>(R.id.message_input).setText("Thanks Ann")
        thread.findViewById<View>(R.id.send_button).performClick()
        backend.waitFor { list.childCount == 4 }
        assertEquals("Thanks Ann", texts(list).last())
        assertEquals("Thanks Ann", payload(0).getString("text"))

        // An image picked with the attach button is uploaded, and the next message carries it.
        thread.findViewById<View>(R.id.attach_button).performClick()
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(Base64.decode(PNG, Base64.DEFAULT)) }
        shadowOf(thread).receiveResult(shadowOf(thread).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        backend.waitFor { backend.sent("/app_api/v1/chat/attachments").isNotEmpty() }
        assertEquals(PNG, JSONObject(backend.sent("/app_api/v1/chat/attachments")[0].body).getString("file").replace("\n", ""))
        thread.findViewById<View>(R.id.send_button).performClick()
        backend.waitFor { backend.sent("message").size == 2 }
        assertEquals("att-1", payload(1).getJSONArray("attachmentGuids").getString(0))
    }

    /** A picture of one pixel. */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

    private fun payload(i: Int) = JSONObject(backend.sent("message")[i].body).getJSONObject("payload")

    private fun texts(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
        listOf(R.id.received_message_text, R.id.sent_message_text).map { row.findViewById<TextView>(it) }
            .first { it.visibility == View.VISIBLE }.text.toString()
    }
}
