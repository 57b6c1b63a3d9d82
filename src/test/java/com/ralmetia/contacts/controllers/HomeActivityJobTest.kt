package com.ralmetia.contacts.controllers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class HomeActivityJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerInfoShowsTheProfileTheBackendSends() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "lo1",
            "account_type" to "servicer", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"lo1","contact_type":"servicer","first_name":"Jane",
            "last_name":"Officer","title":"Senior Loan Officer","company_name":"Acme Lending","nmls":"12345"}"""
        backend.answers["/graphql"] = """{"data":{"user":{"__typename":"User","servicer":{"__typename":"Servicer",
            "name":"Jane Officer"}},"app_user":{"__typename":"AppUser","team_members":null}}}"""
        backend.answers["/api/v1/links"] = """{"links":[]}"""

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val card = home.findViewById<ViewGroup>(R.id.home_profile_container)
        backend.waitFor { texts(card).any { it.contains("Senior Loan Officer") } }
        val paths = List(backend.server.requestCount) { backend.server.takeRequest().path?.substringBefore('?') }
        assertTrue(paths.toString(), "/app_api/v1/profile.json" in paths && "/graphql" in paths)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
