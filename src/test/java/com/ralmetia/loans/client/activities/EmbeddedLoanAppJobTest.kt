/*
 * Exercises the embedded loan application screen, a web view that shows the application page.
 * open() primes the loan app info with an application at its last phase, saves a borrower session
 * plus any extra flags, and builds the screen. The test checks that the loaded address gains exit,
 * submit and hideToolbar parameters and carries the session token, and that the JavaScript bridge
 * sets the progress bar only from numeric input. It also checks that the submit address finishes
 * the screen and opens My Loan in the finish layout, and that with the newer form flag the exit
 * confirmation asks the page to save first.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.webkit.WebView
import android.widget.ProgressBar
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class EmbeddedLoanAppJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()

    /** The loan application Home's button opens for Bella's application LA1, its last phase. */
    private fun open(vararg flags: Pair<String, String>): EmbeddedLoanAppActivity {
        // phase_number equals phase_count (4 of 4), so submitting finishes the last phase and
        // leads to the FINISH layout asserted below.
        backend.answers["/app_api/v1/loan_app_info"] = """{"loan_app_info":{"guid":"LA1","id":"31","borrower_name":"Bella Brown",
            "embedded_url":"http://localhost:3000/loan_app/LA1","phase_number":4,"phase_count":4,"enabled":true,"editable":true}}"""
        // The extra flags are spread into the session map after the fixed keys; mapOf keeps the
        // last value when a key appears twice.
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString(), *flags))
        return Robolectric.buildActivity(EmbeddedLoanAppActivity::class.java, Intent(app, EmbeddedLoanAppActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN_APP, "LA1"))).setup().get()
    }

    @Test
    fun applicationPageLoadsWithTheSessionAndTheBridgeReportsProgressExitAndDone() {
        var screen = open()
        var web = shadowOf(screen.findViewById<WebView>(R.id.webView))
        backend.waitFor { web.lastLoadedUrl != null }
        // The embedded_url gets exit and submit callback addresses on a custom scheme as query
        // parameters, plus hideToolbar=true.
        assertEquals("http://localhost:3000/loan_app/LA1?exitUrl=mortgageapp://loan_app_exit" +
            "&submitUrl=mortgageapp://loan_app_submit&hideToolbar=true", web.lastLoadedUrl)
        assertEquals("Token token=tok-bella", web.lastAdditionalHttpHeaders["Authorization"])

        // the page reports its progress through the bridge; a progress that is no number changes nothing
        val bridge = web.getJavascriptInterface("webkit") as EmbeddedLoanAppActivity.JsBridge
        // "40" sets the bar to 40; "forty" is not a number, so the bar stays at 40.
        bridge.postProgressPercentage("40")
        bridge.postProgressPercentage("forty")
        assertEquals(40, screen.findViewById<ProgressBar>(R.id.formProgress).progress)

        // done: the page goes to its submit address; the last phase done, My Loan opens finished
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(screen.findViewById(R.id.webView), "mortgageapp://loan_app_submit"))
        backend.waitFor { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NewMyLoanActivity::class.java.name, next.component?.className)
        assertEquals(EmbeddedLoanAppActivity.LayoutType.FINISH, next.getSerializableExtra("LAYOUT_TYPE"))

        // the newer form asks before it exits, and has the page save its form first
        screen = open("borrower_1003_v2_enabled" to "true")
        web = shadowOf(screen.findViewById<WebView>(R.id.webView))
        screen.findViewById<android.view.View>(R.id.exitButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.exit_button).performClick()
        // The save call is loaded into the page before the screen finishes.
        assertEquals("javascript: window.customForm.saveFormDef()", web.lastLoadedUrl)
        assertTrue(screen.isFinishing)
    }
}
