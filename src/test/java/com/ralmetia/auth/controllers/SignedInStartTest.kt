/*
 * Starts RalmeTiaMain with a session already stored and checks which screen it opens next, one
 * case per role setting. An app_user goes home, and a servicer with hasActivityFeed goes to the
 * activity feed. A servicer whose company requires authentication goes to the passcode screen in
 * the PASSCODE_RESET state.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import app.core.SessionStorage
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.contacts.controllers.HomeActivity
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
class SignedInStartTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * Stores a base session of token, guid and the current time, then adds the given entries; with
     * Map plus, a key in session replaces the base value. Returns the first activity RalmeTiaMain
     * starts, or null if none was started.
     */
    private fun start(session: Map<String, String>): Intent? {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1",
            "session_last_updated" to System.currentTimeMillis().toString()) + session)
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java,
            Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        var next: Intent? = null
        backend.waitFor { next = shadowOf(main).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun signedInStartRoutesByRoleAndPasscode() {
        assertEquals(HomeActivity::class.java.name, start(mapOf("account_type" to "app_user"))?.component?.className)
        assertEquals(ActivityFeedActivity::class.java.name,
            start(mapOf("account_type" to "servicer", "hasActivityFeed" to "true"))?.component?.className)
        val passcode = start(mapOf("account_type" to "servicer", "company_requires_authentication" to "true"))
        assertEquals(PasscodeActivity::class.java.name, passcode?.component?.className)
        // The passcode screen must be told which state to open in, not only be started.
        assertEquals("PASSCODE_RESET", passcode?.getStringExtra("initialAuthenticationState"))
    }
}
