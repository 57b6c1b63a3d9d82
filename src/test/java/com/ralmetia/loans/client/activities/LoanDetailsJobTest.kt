package com.ralmetia.loans.client.activities

import android.content.Intent
import android.widget.TextView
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
class LoanDetailsJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun partnerSeesTheLoanTheBackendSends() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "p1", "account_type" to "partner",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = """{"data":{"loan":{"__typename":"Loan","id":"7","loan_guid":"L1",
            "updated_at":"2024-05-02T10:00:00Z","created_at":"2024-05-01T10:00:00Z","loan_number":"1001",
            "allow_loan_app_access":false,"allow_prequal":false,"loan_milestones":[],"can_view_du_findings":false,
            "can_request_du_findings":false,"has_custom_form_requests":false,
            "borrower":{"__typename":"LoanBorrower","first_name":"Ann","last_name":"Lee","guid":"B1"}}}}"""

        val screen = Robolectric.buildActivity(LoanDetailsV2::class.java,
            Intent(app, LoanDetailsV2::class.java).putExtra(LoanDetailsV2.getLoanGuid(), "L1")).setup().get()
        val name = screen.findViewById<TextView>(R.id.loanForName)
        backend.waitFor { name.text.toString() == "Ann Lee" }

        val sent = backend.server.takeRequest().body.readUtf8()
        assertTrue(sent.contains("query LoanDetails") && sent.contains("\"loanGuid\":\"L1\""))
    }
}
