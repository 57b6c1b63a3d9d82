/*
 * Opens the borrower dashboard with a stored session and reads its screen as a flat list of texts.
 * The first test answers every /graphql call with one payload and checks that the title item shows
 * its count. The second uses the backend's default data and walks from the dashboard into loan
 * progress, loan details and completed tasks. It goes back each time and checks that the requests
 * carried loan L1. tapText finds a text and clicks its nearest clickable ancestor.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.content.Intent
import android.view.View
import app.core.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend
import start.texts
import start.find

@RunWith(RobolectricTestRunner::class)
class BorrowerDashboardJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun dashboardShowsTheItemsTheBackendListsForTheBorrowersLoan() {
        val app = RuntimeEnvironment.getApplication()
        // Contact, guid and account type make a borrower session; the timestamp is the current
        // time.
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "contact_id" to "7", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // one answer for both operations: the loan context and the dashboard's groups
        backend.answers["/graphql"] = """{"data":{
            "context":{"__typename":"LoanContext","loanGuid":"L1","borrowerName":"Ann Lee","isActive":true},
            "groups":[{"__typename":"DashboardGroup","items":[
              {"__typename":"Title","title":"Your loan tasks","headingLevel":"h1","count":1}]}]}}"""
        val activity = Robolectric.buildActivity(BorrowerDashboardActivity::class.java,
            Intent(app, BorrowerDashboardActivity::class.java)).setup().get()

        val root = activity.window.decorView
        // the title item shows its count
        backend.waitFor { "Your loan tasks (1)" in texts(root) }
        // "My Loan" must be shown alongside the title once the data has arrived.
        assertTrue("My Loan" in texts(root))
    }

    /**
     * Starts from the view showing the text and climbs parents until one has a click listener, so
     * a text inside a clickable card triggers the card's click. An absent text fails with all
     * visible texts listed.
     */
    private fun tapText(root: View, text: String) {
        var v: View = find(root, text) ?: error("no '$text' in ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    @Test
    fun dashboardOpensTheLoansProgressDetailsAndCompletedTasks() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "contact_id" to "101",
            "contact_guid" to "c-bella", "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        val activity = Robolectric.buildActivity(BorrowerDashboardActivity::class.java,
            Intent(app, BorrowerDashboardActivity::class.java)).setup().get()
        val root = activity.window.decorView
        // Bella's loan (the seed): her tasks, and the cards of her loan's progress and details
        backend.waitFor { root.requestLayout(); "View loan details" in texts(root) }
        // The first borrowerDashboardMain request must name loan L1, the loan of the seeded
        // borrower.
        assertTrue(backend.sent("borrowerDashboardMain").first().body.contains(""""loanGuid":"L1""""))

        tapText(root, "View loan progress")
        backend.waitFor { root.requestLayout(); "Step 4 of 4 Closing" in texts(root) }
        // Only texts beginning with Step are kept, and they must run in order from step 1 to step
        // 4.
        assertEquals(listOf("Step 1 of 4 Application", "Step 2 of 4 Processing", "Step 3 of 4 Underwriting", "Step 4 of 4 Closing"),
            texts(root).filter { it.startsWith("Step") })
        // Back leaves the progress view; the dashboard's link text must reappear before the next
        // tap.
        activity.onBackPressed()
        backend.waitFor { root.requestLayout(); "View loan details" in texts(root) }

        tapText(root, "View loan details")
        backend.waitFor { root.requestLayout(); "Purchase" in texts(root) }
        // Everything before "Loan purpose" is dropped, leaving label and value pairs in screen
        // order.
        assertEquals(listOf("Loan purpose", "Purchase", "Loan amount", "$320,000", "Loan officer", "Lars Olsen"),
            texts(root).dropWhile { it != "Loan purpose" })
        // last() checks the most recent details request, the one made by this tap.
        assertTrue(backend.sent("borrowerDashboardLoanDetails").last().body.contains(""""loanGuid":"L1""""))
        activity.onBackPressed()
        backend.waitFor { root.requestLayout(); "View completed tasks" in texts(root) }

        tapText(root, "View completed tasks")
        backend.waitFor { root.requestLayout(); "Upload your pay stub" in texts(root) }
        // The heading's count of 2 matches the two completed tasks listed, each followed by its
        // completion date.
        assertEquals(listOf("Completed tasks (2)", "Submit your loan application", "Completed January 5, 2026",
            "Upload your pay stub", "Completed January 8, 2026"), texts(root).dropWhile { it != "Completed tasks (2)" })
    }
}
