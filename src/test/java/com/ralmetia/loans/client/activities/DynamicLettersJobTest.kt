/*
 * Checks the path from loan details into the dynamic letters web page. A session with the letters
 * flag and a LoanDetails answer with letters enabled are set up, and the details screen must list
 * two letters. Clicking a letter or "view all" starts the web screen with a route extra. The web
 * screen built from that intent must host the application's shared letters web view, load the
 * route with the session token, send back presses into the page, and finish when the page's bridge
 * calls close.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class DynamicLettersJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun lettersOfTheLoanOpenInTheLettersPageWithTheSession() {
        // The cast is needed because the shared letters web view lives on this application class.
        val app = RuntimeEnvironment.getApplication() as GlobalApplication
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "view_dynamic_letters_from_mobile_loan" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // Only the loan details are primed here; the letter list comes from a separate LoanLetters
        // request, which is checked at the end.
        backend.answers["LoanDetails"] = """{"data":{"loan":{"__typename":"Loan","id":"7","loan_guid":"L1",
            "updated_at":"2025-03-02T10:00:00Z","created_at":"2025-03-01T10:00:00Z","loan_number":"1001",
            "allow_loan_app_access":false,"allow_prequal":false,"loan_milestones":[],"can_view_du_findings":false,
            "can_request_du_findings":false,"has_custom_form_requests":false,"dynamic_letters_enabled":true,
            "borrower":{"__typename":"LoanBorrower","first_name":"Bella","last_name":"Brown","guid":"c-bella"}}}}"""

        // loan details: the newest two of the loan's three letters (seed) are listed
        val details = Robolectric.buildActivity(LoanDetailsV2::class.java,
            Intent(app, LoanDetailsV2::class.java).putExtra(LoanDetailsV2.getLoanGuidExtraKey(), "L1")).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.lettersRecyclerView)
        // Three letters exist, but the test waits for exactly two children, the count the details
        // screen shows.
        backend.waitFor { list.childCount == 2 }
        assertEquals("Pre-qualification letter", list.getChildAt(1).findViewById<TextView>(R.id.letterTitleText).text.toString())

        list.getChildAt(0).performClick()
        // A single letter's route points at its artifact and is built from the letter id and the
        // artifact id.
        assertEquals("http://localhost:3000/letters/LT1/artifact/AR1", shadowOf(details).nextStartedActivity.getStringExtra("route"))
        details.findViewById<TextView>(R.id.viewAllLettersButton).performClick()
        val opened = shadowOf(details).nextStartedActivity
        assertEquals("http://localhost:3000/letters/loan/L1", opened.getStringExtra("route"))

        // the letters page loads in the app's letters web view, with the session
        val screen = Robolectric.buildActivity(DynamicLetterWebViewActivity::class.java, opened).setup().get()
        // The shadow wraps the application's web view. assertSame then checks that the screen
        // attached that very instance into its web_container.
        val web = shadowOf(app.dynamicLetterWebView)
        assertSame(screen.findViewById(R.id.web_container), app.dynamicLetterWebView.parent)
        assertEquals("http://localhost:3000/letters/loan/L1", web.lastLoadedUrl)
        // The saved session's token is sent as the Authorization header in the form "Token
        // token=<token>".
        assertEquals("Token token=tok-lars", web.lastAdditionalHttpHeaders["Authorization"])

        // back goes back within the page; the page closes the screen through its bridge
        screen.onBackPressed()
        // Back is passed to the page as a JavaScript call instead of closing the screen.
        assertEquals("javascript: window.navigateBack()", web.lastLoadedUrl)
        // The bridge object registered as "DynamicLetters" has its close method called by
        // reflection, as the page would call it; isAccessible is set so that the call works even
        // if the class is not public.
        web.getJavascriptInterface("DynamicLetters").javaClass.getMethod("close").apply { isAccessible = true }
            .invoke(web.getJavascriptInterface("DynamicLetters"))
        backend.waitFor { screen.isFinishing }
        // single(): the letters were requested exactly once, and for this loan.
        assertTrue(backend.sent("LoanLetters").single().body.contains("\"loanGuid\":\"L1\""))
    }
}
