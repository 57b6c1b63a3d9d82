/*
 * Starting CalculatorWebActivity with a stored session must show the application's calculator web
 * view inside that activity. The view must be loaded with the local backend's calculators page and
 * carry the session token as its Authorization header.
 */
package com.ralmetia.calc.controllers

import android.content.Intent
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class CalculatorWebJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun calculatorsPageOfTheLocalBackendIsShownWithTheSessionToken() {
        // The cast gives access to calcWebView, which the application holds rather than the
        // activity.
        val app = RuntimeEnvironment.getApplication() as GlobalApplication
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        val activity = Robolectric.buildActivity(CalculatorWebActivity::class.java,
            Intent(app, CalculatorWebActivity::class.java)).setup().get()

        val web = shadowOf(app.calcWebView)
        // The web view's parent has the activity as its context, showing the shared view was
        // placed in this screen.
        assertSame(activity, (app.calcWebView.parent as android.view.View).context)
        assertEquals("http://localhost:3000/calculators/mobile", web.lastLoadedUrl)
        assertEquals("Token token=t1", web.lastAdditionalHttpHeaders["Authorization"])
    }
}
