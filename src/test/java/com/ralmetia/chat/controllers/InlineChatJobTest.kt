/*
 * A Robolectric test checks that the recent-chats overlay stays hidden on a screen with a bottom
 * bar and shows over a screen without one. It also checks that tapping one of the overlay's rows
 * starts the standalone conversation for that channel. Screens are started with `open`, which lets
 * the clock run after resume, and the screen each one starts next is taken with `next`.
 */
package com.ralmetia.chat.controllers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InlineChatJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun recentChatsShowOverScreensWithoutTheBottomBarAndOpenTheirConversation() {
        val app = RuntimeEnvironment.getApplication()
        // The extra session flag makes the start open the activity feed next.
        signInForChat(app, more = mapOf("hasActivityFeed" to "true"))
        answerTheStart(backend)

        // The start loads the chats and opens the activity feed, whose bottom bar has the chat tab.
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(app, RalmeTiaMain::class.java)
            .putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        val feed = open(next(main))
        // The feed has its own bottom bar with the chat tab, so the overlay is gone there.
        assertEquals(View.GONE, overlay(feed).visibility)

        // Account settings (the side menu sends this intent) have no bottom bar: the recent chats show over them.
        val settings = open(Intent(feed, AppSettingsActivity::class.java))
        val rows = overlay(settings).findViewById<RecyclerView>(R.id.chat_list)
        assertEquals(View.VISIBLE, overlay(settings).visibility)
        // The overlay lists the recent channels in order, and each row's author view holds the
        // channel's name.
        assertEquals(listOf("Ann Lee", "Carl Diaz"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.author).text.toString() })

        rows.getChildAt(0).performClick()
        val thread = next(settings)
        assertEquals(ChatActivityStandalone::class.java.name, thread.component?.className)
        // The conversation is chosen by the channel's guid, passed as the `channel_guid` extra.
        assertEquals("ch1", thread.getStringExtra("channel_guid"))
    }

    private fun next(from: Activity): Intent {
        var next: Intent? = null
        backend.waitFor { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** Starts the screen and lets it settle (the overlay is checked a moment after the screen resumes). */
    private fun open(intent: Intent): Activity {
        // The activity class is read from the intent's component, so any explicit intent can be
        // opened this way.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        // Ten rounds each move the main looper clock 100 ms and wait 50 ms of real time, giving
        // background work time to post back.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        return screen
    }

    /**
     * The overlay is the parent of the `inset` view; the search starts from the window's decor
     * view because the overlay may sit outside the content view.
     */
    private fun overlay(screen: Activity) = screen.window.decorView.findViewById<View>(R.id.inset).parent as View
}
