/*
 * Drives the single sign-on return end to end. A browsable https link to the app's /sso path is
 * resolved through the package manager, and the resolved SSOActivity is started with it. The test
 * then waits for the next screen it launches. A rejected token must lead back to RalmeTiaMain with
 * a toast and no stored session; an accepted one must store the user's first name.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.net.Uri
import app.core.SessionStorage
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

@RunWith(RobolectricTestRunner::class)
class SSOJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()

    /** The lender's page hands back to the app's /sso link; the app resolves it to SSOActivity, as a browser does. */
    private fun returnFromSso(token: String): Intent {
        // The browsable category and the app's own package limit resolution to this app's
        // activities that accept browser links, so the assertion below shows the manifest routes
        // this URL to SSOActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lendingportal.example/sso?token=$token"))
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // The !! fails the test at once if no activity of the app handles the link.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(SSOActivity::class.java.name, target)
        Robolectric.buildActivity(SSOActivity::class.java, link).setup()
        var next: Intent? = null
        // The lambda keeps the latest started intent in next, so the check that succeeds leaves it
        // set for the return.
        backend.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun aRejectedTokenShowsWhyAndAGoodOneSignsTheBorrowerIn() {
        val retry = returnFromSso("expired")
        assertEquals(RalmeTiaMain::class.java.name, retry.component!!.className)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotBlank())
        assertTrue(!SessionStorage(app).isLoggedIn())

        val main = returnFromSso("tok-bella")
        assertEquals(RalmeTiaMain::class.java.name, main.component!!.className)
        assertEquals("Bella", SessionStorage(app).getString("first_name"))
        // Counts requests to /app_api/v1/user over both returns together, which must total 2.
        assertEquals(2, backend.sent("/app_api/v1/user").size)
    }
}
