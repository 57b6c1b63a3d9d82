package com.ralmetia.creditV2.controllers

import android.content.Intent
import androidx.navigation.Navigation
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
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
class CreditOrderV2JobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun anUnauthorisedBorrowerStartsTheFlowAtBorrowerSelection() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "order_credit_enabled_for_loan" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = """{"data":{"loan":{"__typename":"Loan","borrower":{"__typename":"LoanBorrower",
            "first_name":"Sam","last_name":"Borrower","dob":null,"ssn":null,"credit_auth":null},"co_borrower":null},
            "creditState":{"__typename":"CreditState","state":"NONE","borrowerAuthorizationState":{"__typename":"AuthState",
            "authorizationState":"PENDING"},"coBorrowerAuthorizationState":null}}}"""

        val flow = Robolectric.buildActivity(CreditOrderActivityV2::class.java, Intent(app, CreditOrderActivityV2::class.java)
            .putExtra("CREDIT_LOAN_ID", LoanId(LoanType.LOAN, "loan1", "loan1"))).setup().get()
        val nav = Navigation.findNavController(flow, R.id.credit_order_v2_nav_host_fragment)
        backend.waitFor { nav.currentDestination?.id == R.id.creditAuthBorrowerSelectionFragment }
        val sent = List(backend.server.requestCount) { backend.server.takeRequest().body.readUtf8() }
        assertTrue(sent.toString(), sent.any { it.contains("getCreditBorrowerDetails") && it.contains("loan1") })
    }
}
