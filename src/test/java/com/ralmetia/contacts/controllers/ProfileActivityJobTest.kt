/*
 * A Robolectric test signs in as an app user, answers the servicer contact request and opens
 * `ProfileActivity` for that contact. It expects the header subtitle to show the title and the
 * company on two lines, and it checks that the contact's path was requested.
 */
package com.ralmetia.contacts.controllers

import android.content.Intent
import android.widget.TextView
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class ProfileActivityJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun contactProfileShowsTheLoanOfficerTheBackendSends() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The path ends with the guid passed in the `CONTACT_ID` extra below.
        backend.answers["/app_api/v1/contact/servicer/lo1"] = """{"guid":"lo1","name":"Jane","last_name":"Officer",
            "title":"Loan Officer","company":"Acme Lending","email":"jane@example.com","phone":"5550100"}"""
        backend.answers["/api/v1/links"] = """{"links":[]}"""

        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java)
            .putExtra("CONTACT_ID", ContactId(ContactType.SERVICER, "lo1"))).setup().get()
        // The header is laid out only after the profile arrives, so the test waits for the name
        // view.
        backend.waitFor { profile.findViewById<TextView>(R.id.profile_header_name) != null }
        // The title and the company are joined with a newline, title first.
        assertEquals("Loan Officer\nAcme Lending", profile.findViewById<TextView>(R.id.profile_header_subtitle).text.toString())
        // Each counted request is taken once, and queries are cut so only paths are compared.
        val paths = List(backend.server.requestCount) { backend.server.takeRequest().path?.substringBefore('?') }
        assertTrue(paths.toString(), "/app_api/v1/contact/servicer/lo1" in paths)
    }
}
