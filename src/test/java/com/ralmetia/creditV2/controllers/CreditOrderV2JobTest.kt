package com.ralmetia.creditV2.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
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
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class CreditOrderV2JobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun anUnauthorisedBorrowerStartsTheFlowAtBorrowerSelection() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "order_credit_enabled_for_loan" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = borrowerDetails("NONE")

        val intent = Intent(app, CreditOrderActivityV2::class.java)
            .putExtra("CREDIT_LOAN_ID", LoanId(LoanType.LOAN, "loan1", "loan1"))
        var flow = Robolectric.buildActivity(CreditOrderActivityV2::class.java, intent).setup().get()
        val nav = Navigation.findNavController(flow, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { nav.currentDestination?.id == R.id.creditAuthBorrowerSelectionFragment }
        assertEquals("Credit authorization", title(flow))
        val sent = List(backend.server.requestCount) { backend.server.takeRequest().body.readUtf8() }
        assertTrue(sent.toString(), sent.any { it.contains("getCreditBorrowerDetails") && it.contains("loan1") })
        // The borrower's row, then how the authorization was given
        backend.waitFor { "Sam Borrower" in texts(flow.window.decorView) }
        find(flow.window.decorView) { it is TextView && it.text == "Sam Borrower" }!!.let { (it.parent as View).performClick() }
        backend.waitFor { nav.currentDestination?.id == R.id.creditMethodOfAuthFragment }
        assertEquals("Credit authorization", title(flow))
        find(flow.window.decorView) { it is RadioButton && it.text == "No authorization given" }!!.performClick()
        flow.findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { nav.currentDestination?.id == R.id.creditRequestAuthFragment }
        assertEquals("Credit authorization", title(flow))

        // An authorised borrower starts at the report type, then the order
        backend.answers["/graphql"] = borrowerDetails("AUTHORIZED")
        flow = Robolectric.buildActivity(CreditOrderActivityV2::class.java, intent).setup().get()
        val nav2 = Navigation.findNavController(flow, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { nav2.currentDestination?.id == R.id.creditChooseReportTypeFragment }
        assertEquals("Choose report type", title(flow))
        flow.findViewById<View>(R.id.soft_button).performClick()
        backend.waitFor { nav2.currentDestination?.id == R.id.creditOrderCreditFragment }
        assertEquals("Credit check", title(flow))
    }

    private fun borrowerDetails(state: String) = """{"data":{"loan":{"__typename":"Loan","borrower":{"__typename":"LoanBorrower",
        "first_name":"Sam","last_name":"Borrower","dob":null,"ssn":null,"credit_auth":null},"co_borrower":null},
        "creditState":{"__typename":"CreditState","state":"NONE","borrowerAuthorizationState":{"__typename":"AuthState",
        "authorizationState":"$state"},"coBorrowerAuthorizationState":null}}}"""

    private fun title(flow: CreditOrderActivityV2) =
        flow.findViewById<View>(R.id.credit_toolbar).findViewById<TextView>(R.id.toolbar_title).text.toString()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(v: View, match: (View) -> Boolean): View? = when {
        match(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), match) }
        else -> null
    }
}
