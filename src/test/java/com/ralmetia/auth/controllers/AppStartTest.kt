/*
 * Starts the main screen with no saved session and checks that its sign-in buttons come from the
 * sync response: the primary entry's title in the answer becomes the primary button's text, and
 * the first request the backend sees must be the sync call.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.view.View
import android.widget.Button
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun signedOutStartShowsTheSignInChoicesTheBackendSends() {
        backend.answers["/auth/v1/sync"] = """{"auth_guid":"g1","status":"pending","privacy_policy_url":"",
            "screen":{"title":"Welcome","primary":{"title":"Sign in","key":"action","value":"sign_in"}}}"""
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java,
            Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)).setup().get()

        val buttons = main.findViewById<View>(R.id.login_buttons)
        // The buttons container turns visible once the sync answer has been applied, so the text
        // is read only after that.
        backend.waitFor { buttons.visibility == View.VISIBLE }
        val primary = main.findViewById<Button>(R.id.primary_btn)
        assertEquals("Sign in", primary.text.toString())
        // takeRequest without a timeout blocks until a request arrives, and the first one recorded
        // must be the sync call.
        assertEquals("/auth/v1/sync", backend.server.takeRequest().path)
    }
}
