/*
 * Opens links through the dynamic-link screen and follows where they lead. openLink builds that
 * screen with a VIEW intent and returns the next activity it started. A disclosures link with a
 * signed-in session must go through the main screen to the loan screen carrying the link's loan
 * id; a short link must store the activation code the backend returns.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.net.Uri
import app.core.SessionStorage
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.activities.QuaviVoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()

    private fun openLink(link: String): Intent? {
        val activity = Robolectric.buildActivity(DynamicLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // Null when the link screen started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun disclosuresLinkOpensTheLoanOnceSignedIn() {
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        val main = openLink("https://app.example/disclosures?loan_guid=L1&package_guid=P1")
        // Even with a session, the link must route through the main screen first.
        assertEquals(RalmeTiaMain::class.java.name, main?.component?.className)

        // Builds the main screen from the intent the link produced, so the link's data reaches the
        // routing step.
        val activity = Robolectric.buildActivity(RalmeTiaMain::class.java, main!!.putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        var next: Intent? = null
        backend.waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(QuaviVoActivity::class.java.name, next?.component?.className)
        // The loan_guid query value, "L1", must arrive as the guid of the LoanId extra.
        assertEquals("L1", next?.getParcelableExtra<app.loan.LoanId>("abstract_loan_id")?.guid)
    }

    @Test
    fun shortLinkActivatesTheInstallWithTheLendersCode() {
        backend.answers["/graphql"] = """{"data":{"activation":{"__typename":"Activation","code":"AC-77"}}}"""
        assertEquals(RalmeTiaMain::class.java.name, openLink("https://app.example/c/XYZ")?.component?.className)
        val prefs = Preferences(app)
        // Polls because the activation code is stored only after the backend answers.
        backend.waitFor { prefs.getString(PrefKey.ACTIVATION_CODE) != null }
        assertEquals("AC-77", prefs.getString(PrefKey.ACTIVATION_CODE))
        // The first request's body must carry the short link's last path segment, "XYZ".
        assertTrue(backend.server.takeRequest().body.readUtf8().contains("XYZ"))
    }
}
