/*
 * Drives the settings screen against the stubbed backend rule. A saved session supplies the name
 * and email shown, tapping the caller-id toggle is expected to set its preference flag, and
 * confirming sign-out must call the logout endpoint, start the main screen and leave no signed-in
 * session.
 */
package com.ralmetia.auth.controllers

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import prefs.Preferences
import start.AppBackend
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun settingsShowTheUserToggleCallerIdAndSignOut() {
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStorage(app)
        // Written before the activity is built, because the name and email are checked right after
        // setup.
        session.saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "first_name" to "Ann", "last_name" to "Lee", "user_email" to "ann@example.com",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // Answer for the sign-out call, so confirming sign-out gets a response from the backend.
        backend.answers["/app_api/v1/logout"] = "{}"
        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()

        assertEquals("Ann Lee", settings.findViewById<TextView>(R.id.loggedInAsTextView).text.toString())
        assertEquals("ann@example.com", settings.findViewById<TextView>(R.id.loggedInAsEmail).text.toString())

        settings.findViewById<TextView>(R.id.caller_id_toggle).performClick()
        assertTrue(Preferences(app).getBoolean(DocRefreshFlag.CALLER_ID_ENABLED))

        settings.findViewById<TextView>(R.id.logoutButton).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        backend.waitFor { shadowOf(settings).nextStartedActivity?.component?.className == RalmeTiaMain::class.java.name }
        // Reads recorded requests until one's path starts with the logout path; takeRequest
        // returns null after five quiet seconds, which ends the sequence, so first throws if
        // logout was never called.
        assertEquals("/app_api/v1/logout", generateSequence { backend.server.takeRequest(5, TimeUnit.SECONDS) }
            .first { it.path.orEmpty().startsWith("/app_api/v1/logout") }.path?.substringBefore('?'))
        assertFalse(session.isLoggedIn())
    }
}
