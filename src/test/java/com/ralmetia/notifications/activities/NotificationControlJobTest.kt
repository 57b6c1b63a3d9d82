/*
 * Follows account settings into the notification preferences screen and checks its toggles against
 * the backend. The session saved first carries notification_control_enabled, and the settings
 * screen must list its rows. Tapping the preferences row starts the toggle screen, which fills its
 * list from the backend with one SwitchCompat per setting. Turning a toggle on sends an update and
 * fetches the settings again. An update whose reply has success false must show an error toast.
 */
package com.ralmetia.notifications.activities

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import app.core.SessionStorage
import com.ralmetia.auth.controllers.AppSettingsActivity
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
import org.robolectric.shadows.ShadowToast
import start.AppBackend
import start.tap
import start.texts

@RunWith(RobolectricTestRunner::class)
class NotificationControlJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun accountSettingsOpenTheTogglesTheBackendKeepsAndAChangeIsSent() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "notification_control_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        // each row and toggle of the settings carries its words
        assertTrue(texts(settings.window.decorView).containsAll(listOf("Notification preferences", "Add a shortcut to your home screen",
            "Caller ID for your loan contacts", "Require a passcode", "Sign out")))
        // The toggle screen is started from the settings activity, so its intent is taken from
        // that activity's started queue.
        tap(settings.window.decorView, "Notification preferences")
        val screen = Robolectric.buildActivity(NotificationControlActivity::class.java, shadowOf(settings).nextStartedActivity)
            .setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.settings_list)
        backend.waitFor { list.childCount > 0 }
        // Every child of the list is cast to SwitchCompat, so any other row type fails the test.
        val switches = List(list.childCount) { list.getChildAt(it) as SwitchCompat }
        // Each label is given on or off from its checked state, one string per toggle in list
        // order.
        assertEquals(listOf("Loan milestones on", "New tasks off", "Chat messages on"),
            switches.map { it.text.toString() + if (it.isChecked) " on" else " off" })
        // The chat toggle is shown but disabled.
        assertTrue(!switches[2].isEnabled)

        switches[1].performClick()
        // A second settings fetch shows the list was reloaded after the change.
        backend.waitFor { backend.sent("notificationSettings").size >= 2 }
        val sent = backend.sent("updateNotificationSetting").single().body
        // The update names the tapped toggle's slug, enabled true because it was off before, and
        // the session's user guid.
        assertTrue(sent, sent.contains("\"slug\":\"new_tasks\"") && sent.contains("\"enabled\":true") && sent.contains("u-bella"))

        // This answer is a normal reply whose success flag is false, not an HTTP error.
        backend.answers["updateNotificationSetting"] = """{"data":{"updateNotificationSetting":{"__typename":"P","success":false}}}"""
        (list.getChildAt(0) as SwitchCompat).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "The setting could not be changed." }
    }
}
