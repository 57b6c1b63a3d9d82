package com.ralmetia.auth.controllers

import android.widget.EditText
import app.core.SessionStorage
import com.ralmetia.auth.utils.AuthStore
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend
import start.Screens

@RunWith(RobolectricTestRunner::class)
class PasscodeJobTest {

    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()

    private fun enter(code: String) {
        screens.top.findViewById<EditText>(R.id.passcode_input).setText(code)
        screens.tap("Continue")
    }

    @Test
    fun aSignedInBorrowerWithAPasscodeIsAskedForItAndGoesOnOnlyWithTheRightOne() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        AuthStore(app).savePasscode("2468")

        screens.launch()
        screens.settle { screens.top is PasscodeActivity }
        assertTrue("Enter your passcode" in screens.texts())

        enter("1357")
        assertTrue(screens.top is PasscodeActivity)
        assertTrue("Wrong passcode. Please try again." in screens.texts())

        enter("2468")
        screens.settle { screens.top is HomeActivity }
        assertEquals(HomeActivity::class.java, screens.top.javaClass)
    }
}
