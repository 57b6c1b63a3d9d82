/*
 * Opens the feedback web page with a route and a title. It checks that the WebView in the
 * container loads the route on the local backend base and sends the session token in an
 * Authorization header.
 */
package com.ralmetia.inAppFeedback.activities

import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import app.core.SessionStorage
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

@RunWith(RobolectricTestRunner::class)
class InAppFeedbackJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun feedbackPageLoadsTheRouteFromTheBackendWithTheSessionToken() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))

        val page = Robolectric.buildActivity(InAppFeedbackWebViewActivity::class.java,
            Intent(app, InAppFeedbackWebViewActivity::class.java).putExtra("route", "/feedback/report/7")
                .putExtra("title", "Feedback")).setup().get()
        // The WebView is found as the container's first child rather than by id.
        val web = page.findViewById<FrameLayout>(R.id.in_app_feedback_web_container).getChildAt(0) as WebView
        assertEquals("http://localhost:3000/feedback/report/7", shadowOf(web).lastLoadedUrl)
        // The header is Token token= followed by the stored session token, t1 here.
        assertEquals("Token token=t1", shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
    }
}
