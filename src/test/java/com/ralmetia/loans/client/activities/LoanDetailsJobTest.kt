/*
 * Drives the loan details screen against a stubbed backend and checks two flows: a partner asking
 * for access to a loan and then following it to its milestones, and a loan cut down to one
 * milestone showing that milestone as complete. Each test first saves a partner session, then puts
 * answers on the backend keyed by operation name, builds the screen for loan L1 and polls its
 * views until the expected text appears. Answers stay on the backend until cleared, which is why
 * the first test clears them before opening the screen a second time.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.json.JSONArray
import org.json.JSONObject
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoanDetailsJobTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own AppBackend
     * with its own answers and recorded requests.
     */
    @get:Rule
    val backend = AppBackend()

    /**
     * A getter, so each use asks Robolectric for the current test's application instead of holding
     * one object.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume. The loan guid goes in under the
     * key the activity itself exposes, so the test never spells that key out.
     */
    private fun details() = Robolectric.buildActivity(LoanDetailsV2::class.java,
        Intent(app, LoanDetailsV2::class.java).putExtra(LoanDetailsV2.getLoanGuidExtraKey(), "L1")).setup().get()

    @Test
    fun partnerAsksForAccessToALoanAndFollowsItsProgress() {
        // Saved before any screen is built, so the screen starts under a partner account.
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "p1", "account_type" to "partner",
            "session_last_updated" to System.currentTimeMillis().toString()))

        // A loan the partner may not see yet: its borrower, and a request for access.
        backend.answers["LoanDetails"] = File("stubs/backend/seed/graphql/LoanDetails.json").readText()
            .replace("\"allow_request_loan_info_access\": false", "\"allow_request_loan_info_access\": true")
        // Built only after the answer is set, so the first LoanDetails request gets the edited
        // seed with the access request allowed.
        var screen = details()
        val name = screen.findViewById<TextView>(R.id.loanForName)
        // The name arrives asynchronously, so the test polls until it shows before looking at the
        // recorded requests.
        backend.waitFor { name.text.toString() == "Bella Brown" }
        // The first recorded LoanDetails request must carry the guid from the intent as its
        // loanGuid variable.
        assertTrue(backend.sent("LoanDetails")[0].body.contains("\"loanGuid\":\"L1\""))
        // The click goes to the rootLayout found inside requestAccessButton rather than to the
        // outer view.
        screen.findViewById<View>(R.id.requestAccessButton).findViewById<View>(R.id.rootLayout).performClick()
        // Waiting for the toast means the request has finished before the POST is checked.
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "Access requested." }
        // single() fails unless exactly one access request was sent.
        assertEquals("POST", backend.sent("/app_api/v1/loan/L1/request_loan_access").single().method)

        // Once open, the progress card leads to the loan's milestones.
        backend.answers.clear()
        // A new activity instance loads the details again, this time with no override answers.
        screen = details()
        // isShown is true only when the card and all its ancestors are visible, so this waits
        // until the card is revealed.
        backend.waitFor { screen.findViewById<View>(R.id.progressCard).isShown }
        screen.findViewById<View>(R.id.progressCard).performClick()
        // Robolectric records the intent instead of launching it, so the progress screen is built
        // by hand from that intent.
        val progressIntent = shadowOf(screen).nextStartedActivity
        val progress = Robolectric.buildActivity(LoanProgressActivity::class.java, progressIntent).setup().get()
        val milestones = progress.findViewById<RecyclerView>(R.id.milestone_list)
        // childCount counts only the rows laid out, so waiting for two ensures the first two
        // milestones are bound before they are read.
        backend.waitFor { milestones.childCount >= 2 }
        assertEquals("Application", milestones.getChildAt(0).findViewById<TextView>(R.id.milestoneTitle).text.toString())
        assertEquals("Processing", milestones.getChildAt(1).findViewById<TextView>(R.id.milestoneTitle).text.toString())
    }

    @Test
    fun aLoanWhoseOnlyMilestoneIsDoneShowsItComplete() {
        // The same partner session as the first test, since each test starts with fresh storage.
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "p1", "account_type" to "partner",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // Parsed into JSON so the milestones can be cut structurally instead of by text.
        val answer = JSONObject(File("stubs/backend/seed/graphql/LoanDetails.json").readText())
        // Walks the whole tree. Any "loan_milestones" array at any depth is cut by removing index
        // 1 until one entry is left: [A, B, C] becomes [A, C] and then [A]. An empty array is left
        // as it is. A matched array is not searched further, and plain values fall through the
        // when.
        fun keepFirstMilestone(node: Any?) {
            when (node) {
                is JSONObject -> node.keys().forEach { key ->
                    val value = node.get(key)
                    if (key == "loan_milestones" && value is JSONArray) while (value.length() > 1) value.remove(1)
                    else keepFirstMilestone(value)
                }
                is JSONArray -> for (i in 0 until node.length()) keepFirstMilestone(node.get(i))
            }
        }
        keepFirstMilestone(answer)
        // Serialised back to text, because answers are stored as strings.
        backend.answers["LoanDetails"] = answer.toString()

        val screen = details()
        val ratio = screen.findViewById<TextView>(R.id.progressRatio)
        // "1 of 1" shows the single kept milestone counted as done.
        backend.waitFor { ratio.text.toString() == "1 of 1 completed" }
        val steps = screen.findViewById<android.view.ViewGroup>(R.id.progressSteps)
        // Reads the docName of each child of progressSteps, so any extra step would make the list
        // longer than one.
        assertEquals(listOf("Application"), (0 until steps.childCount).map {
            steps.getChildAt(it).findViewById<TextView>(R.id.docName).text.toString() })
    }
}
