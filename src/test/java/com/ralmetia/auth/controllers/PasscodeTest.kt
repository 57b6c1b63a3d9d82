package com.ralmetia.auth.controllers

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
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
class PasscodeTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aNewPasscodeMustBeEnteredTwiceThenTheStartGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "company_requires_authentication" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        val length = (app as GlobalApplication).appComponent.passcodeLength
        val screen = Robolectric.buildActivity(PasscodeActivity::class.java, Intent(app, PasscodeActivity::class.java)
            .putExtra("initialAuthenticationState", "PASSCODE_RESET")).setup().get()
        val input = screen.findViewById<EditText>(R.id.passcode_input)
        val submit = screen.findViewById<View>(R.id.submit_button)

        input.setText("1".repeat(length)); submit.performClick()
        input.setText("2".repeat(length)); submit.performClick()
        assertEquals(screen.getString(R.string.passcode_mismatch), screen.findViewById<TextView>(R.id.error_text).text.toString())

        input.setText("1".repeat(length)); submit.performClick()
        input.setText("1".repeat(length)); submit.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(RalmeTiaMain::class.java.name, next?.component?.className)
        assertTrue(screen.isFinishing)
    }
}
