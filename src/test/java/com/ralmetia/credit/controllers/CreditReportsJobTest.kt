/*
 * Opens the credit reports list for a loan with ordering allowed. It checks that the stubbed
 * report fills the first row and that the reports request carries the loan's guid.
 */
package com.ralmetia.credit.controllers

import android.content.Intent
import android.widget.ListView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import credit.CreditReport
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
class CreditReportsJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun creditReportsListsTheLoansReports() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/credit_reports"] = """{"credit_reports":[{"id":"42","guid":"r42",
            "borrower_name":"Sam Borrower","bureau":"Equifax","status":"complete","has_pdf":true}]}"""

        val reports = Robolectric.buildActivity(CreditReportsActivity::class.java, Intent(app, CreditReportsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "loan1", "loan1")).putExtra("ALLOW_ORDER", true)).setup().get()
        val list = reports.findViewById<ListView>(R.id.creditReportsList)
        // Only one report is stubbed, yet the adapter is expected to hold two entries, with the
        // report at position 0.
        backend.waitFor { list.adapter.count == 2 }
        assertEquals("Sam Borrower", (list.adapter.getItem(0) as CreditReport).borrowerName)
        // takeRequest drains the mock server's recorded requests in order; bounding it by
        // requestCount keeps it from blocking for more.
        val paths = List(backend.server.requestCount) { backend.server.takeRequest().path }
        // The path list is the assertion message, so a failure shows every request made.
        assertTrue(paths.toString(), "/app_api/v1/credit_reports?guid=loan1" in paths)
    }
}
