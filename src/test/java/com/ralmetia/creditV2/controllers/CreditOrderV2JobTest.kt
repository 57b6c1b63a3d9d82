/*
 * Exercises the navigation-graph credit flow for an officer. orderCredit stores an officer session
 * with credit ordering enabled and stubs the borrower-details query: one borrower not yet
 * authorised, the co-borrower pending. In the first test, phone consent is recorded for the
 * borrower, which finishes the flow and starts it again. With both borrowers now authorised, the
 * new flow goes to report type, then credit check, and a confirm dialog closes it. The second test
 * makes the consent mutation fail without a reason and expects the error destination with the
 * generic message. Progress is read from the nav controller's destination and the toolbar title.
 */
package com.ralmetia.creditV2.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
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
class CreditOrderV2JobTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * Lars signed in, and the loan sheet's "Order credit" action: Bella Brown has not authorised
     * the pull yet, her co-borrower was asked to.
     */
    private fun orderCredit(): CreditOrderActivityV2 {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "order_credit_enabled_for_loan" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // Answers here are keyed by operation name, not path; borrowers builds the GraphQL-shaped
        // reply.
        backend.answers["getCreditBorrowerDetails"] = borrowers("NONE", "PENDING")
        val intent = Intent(app, CreditOrderActivityV2::class.java).putExtra("CREDIT_LOAN_ID", LoanId(LoanType.LOAN, "L1", "7"))
        return Robolectric.buildActivity(CreditOrderActivityV2::class.java, intent).setup().get()
    }

    @Test
    fun officerRecordsTheBorrowersAuthorizationThenOrders() {
        val flow = orderCredit()
        // The controller comes from the activity's nav host, so the current destination can be
        // polled by id.
        val nav = Navigation.findNavController(flow, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { "Authorization required" in texts(flow.window.decorView) }
        assertTrue(texts(flow.window.decorView).containsAll(listOf("Bella Brown", "Ben Brown", "Authorization pending")))
        assertEquals("Credit authorization", title(flow))

        tap(flow.window.decorView, "Bella Brown")
        // Both the destination and its Phone option are awaited, since the fragment's content can
        // appear after the navigation itself.
        backend.waitFor { nav.currentDestination?.id == R.id.creditMethodOfAuthFragment && "Phone" in texts(flow.window.decorView) }
        assertEquals("Credit authorization", title(flow))
        tap(flow.window.decorView, "Phone")
        // The first confirm is the fragment's button and the second is the one in the dialog it
        // opens; consent is sent only after both.
        flow.findViewById<View>(R.id.confirm_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { flow.isFinishing }
        // The consent type is checked in the raw request body, as uppercase PHONE.
        assertTrue(backend.sent("giveCreditAuthConsent").single().body.contains("\"consentType\":\"PHONE\""))

        // The flow starts again; both borrowers have authorised now.
        backend.answers["getCreditBorrowerDetails"] = borrowers("AUTHORIZED", "AUTHORIZED")
        // The restarted flow is built from the intent the finishing activity started.
        val order = Robolectric.buildActivity(CreditOrderActivityV2::class.java, shadowOf(flow).nextStartedActivity).setup().get()
        val nav2 = Navigation.findNavController(order, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { nav2.currentDestination?.id == R.id.creditChooseReportTypeFragment }
        assertEquals("Choose report type", title(order))
        order.findViewById<View>(R.id.soft_button).performClick()
        backend.waitFor { nav2.currentDestination?.id == R.id.creditOrderCreditFragment }
        assertEquals("Credit check", title(order))
        // Both first names and both SSNs from the stub must be shown on the credit check screen.
        assertTrue(texts(order.window.decorView).containsAll(listOf("Bella", "Ben", "123-45-6789", "987-65-4321")))

        // The order is confirmed; its request is empty in the first commit, so the flow just closes.
        order.findViewById<View>(R.id.credit_request_auth_button).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Order credit?", confirm.findViewById<TextView>(R.id.title_text).text.toString())
        confirm.findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { order.isFinishing }
    }

    @Test
    fun aRefusedConsentWithoutAReasonShowsTheGenericError() {
        // success is false and no error text is given, yet the flow must still reach the error
        // screen.
        backend.answers["giveCreditAuthConsent"] = """{"data":{"creditAuthorizationConsent":{"__typename":"CreditAuthorizationConsent","success":false}}}"""
        val flow = orderCredit()
        val nav = Navigation.findNavController(flow, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { "Bella Brown" in texts(flow.window.decorView) }

        tap(flow.window.decorView, "Bella Brown")
        backend.waitFor { "Phone" in texts(flow.window.decorView) }
        tap(flow.window.decorView, "Phone")
        flow.findViewById<View>(R.id.confirm_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { nav.currentDestination?.id == R.id.creditErrorFragment }
        backend.waitFor { "Something went wrong. Please try again." in texts(flow.window.decorView) }
        // A missing reason must not be rendered as the text null.
        assertTrue("null" !in texts(flow.window.decorView))
    }

    /**
     * first and second fill the borrower's and co-borrower's authorizationState; the overall
     * creditState stays NONE in every reply.
     */
    private fun borrowers(first: String, second: String) = """{"data":{"loan":{"__typename":"Loan",
        "borrower":{"__typename":"LoanBorrower","first_name":"Bella","last_name":"Brown","dob":"1985-04-12","ssn":"123-45-6789","credit_auth":"phone"},
        "co_borrower":{"__typename":"LoanBorrower","first_name":"Ben","last_name":"Brown","dob":"1983-09-30","ssn":"987-65-4321","credit_auth":"mail"}},
        "creditState":{"__typename":"CreditState","state":"NONE",
        "borrowerAuthorizationState":{"__typename":"AuthState","authorizationState":"$first"},
        "coBorrowerAuthorizationState":{"__typename":"AuthState","authorizationState":"$second"}}}}"""

    private fun title(flow: CreditOrderActivityV2) =
        flow.findViewById<View>(R.id.credit_toolbar).findViewById<TextView>(R.id.toolbar_title).text.toString()

    private fun tap(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view = find(root)!!
        // Climbs from the label to its nearest clickable ancestor, since a row rather than its
        // text usually takes the tap; the label must have one below the root.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Collects the text of every TextView depth first, hidden ones included.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
