/*
 * Covers both passcode paths. Setting a new passcode must reject two entries that differ and go on
 * to the main screen only when both entries match. A borrower who already has a stored passcode
 * must be stopped on the passcode screen after launch and reach the home screen only with the
 * right code.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.AuthStore
import com.ralmetia.contacts.controllers.HomeActivity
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
import start.Screens

@RunWith(RobolectricTestRunner::class)
class PasscodeTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aNewPasscodeMustBeEnteredTwiceThenTheStartGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "company_requires_authentication" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // Codes are built at the configured length, so the test follows whatever length the app
        // uses.
        val length = (app as GlobalApplication).appInfo.passcodeLength
        val screen = Robolectric.buildActivity(PasscodeActivity::class.java, Intent(app, PasscodeActivity::class.java)
            .putExtra("initialAuthenticationState", "PASSCODE_RESET")).setup().get()
        val input = screen.findViewById<EditText>(R.id.passcode_input)
        val submit = screen.findViewById<View>(R.id.submit_button)

        input.setText("1".repeat(length)); submit.performClick()
        input.setText("2".repeat(length)); submit.performClick()
        // "1…" then "2…" differ, so the screen must stay and show the mismatch message.
        assertEquals(screen.getString(R.string.passcode_mismatch), screen.findViewById<TextView>(R.id.error_text).text.toString())

        input.setText("1".repeat(length)); submit.performClick()
        // Two equal entries finish the screen and start the main screen.
        input.setText("1".repeat(length)); submit.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(RalmeTiaMain::class.java.name, next?.component?.className)
        assertTrue(screen.isFinishing)
    }

    private val screens = Screens()

    /**
     * Types the code into the current top screen, then taps the Continue button.
     */
    private fun enter(code: String) {
        screens.top.findViewById<EditText>(R.id.passcode_input).setText(code)
        screens.tap("Continue")
    }

    @Test
    fun aSignedInBorrowerWithAPasscodeIsAskedForItAndGoesOnOnlyWithTheRightOne() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // Stored before launch, so the start path finds a passcode and must ask for it.
        AuthStore(app).savePasscode("2468")

        screens.launch()
        screens.settle { screens.top is PasscodeActivity }
        assertTrue("Enter your passcode" in screens.texts())

        enter("1357")
        // A wrong code keeps the passcode screen on top and shows the retry message.
        assertTrue(screens.top is PasscodeActivity)
        assertTrue("Wrong passcode. Please try again." in screens.texts())

        enter("2468")
        screens.settle { screens.top is HomeActivity }
        assertEquals(HomeActivity::class.java, screens.top.javaClass)
    }
}
