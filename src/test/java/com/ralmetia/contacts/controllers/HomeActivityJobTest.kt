/*
 * Robolectric tests for the home screen. The first writes a servicer session and answers the
 * profile, GraphQL and links requests. It then starts `HomeActivity` and waits until the profile
 * card shows the title sent by the backend. Finally it drains every recorded request and checks
 * that the profile and GraphQL paths are among them. The second signs a borrower in through
 * `Screens` and checks her bottom tabs and the bar's height. It opens each tab, going back each
 * time, and then reaches settings and notifications through the side menu.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.messages.controllers.MessagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppBackend
import start.Screens

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        // One request is taken for each one counted, which drains them in arrival order; query
        // strings are cut so only the paths are compared.
        val paths = List(backend.server.requestCount) { backend.server.takeRequest().path?.substringBefore('?') }
        // On failure, the message lists every path that was requested.
        assertTrue(paths.toString(), "/app_api/v1/profile.json" in paths && "/graphql" in paths)
    }

    @Test
    fun theBorrowerReachesHerScreensFromHomesTabsAndSideMenu() {
        val screens = Screens()
        screens.launch()
        screens.tap("Sign in") { screens.top is AuthenticationMainActivity && screens.texts().size == 2 }
        screens.type("E-mail", "bella.borrower@example.com")
        screens.type("Password", "bella-pass")
        // "apply" in the texts marks that the home screen has finished loading for a borrower.
        screens.tap("Sign in") { screens.top is HomeActivity && "apply" in screens.texts() }
        // her flags give these tabs, on a bar of its full height; the get-started button has its word
        assertEquals(listOf("Get started", "Info", "Documents", "My loan", "Chat"), screens.texts().takeLast(5))
        // 56 dp at xhdpi, a density of 2, gives 112 px.
        assertEquals(56 * 2, screens.top.findViewById<View>(R.id.bottom_nav).height)

        screens.tap("My loan") { "Upload your W-2" in screens.texts() }
        assertTrue(screens.top is BorrowerDashboardActivity && "Sign disclosures" in screens.texts())
        // Going back returns to home, so the next tab is tapped from the same screen.
        screens.back()
        screens.tap("Documents") { "Bank statement" in screens.texts() }
        assertTrue(screens.top is ValvoRioActivity && screens.texts().containsAll(listOf("Income", "Assets", "W-2 2025")))
        screens.back()

        // The side menu button is tapped by id because it has no text.
        screens.tap(R.id.sideMenuButton)
        screens.tap("Settings") { "Sign out" in screens.texts() }
        assertTrue(screens.top is AppSettingsActivity && "bella.borrower@example.com" in screens.texts())
        screens.back()
        screens.tap(R.id.sideMenuButton)
        screens.tap("Notifications") { "We received your W-2 2025." in screens.texts() }
        assertTrue(screens.top is MessagesActivity && "The appraisal of 12 Oak Street is on Monday at 10 am." in screens.texts())
    }

    /**
     * Unlike the contacts test's helper, this one keeps blank texts; `any` ignores them anyway.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
