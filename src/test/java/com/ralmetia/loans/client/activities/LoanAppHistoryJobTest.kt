/*
 * Checks that the loan application history screen lists earlier entries. The primed info has one
 * history entry. The screen must show one row titled with that entry's borrower name, and its
 * request must carry the loan app id and the multi_phase_supported flag.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class LoanAppHistoryJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun historyOfTheLoanAppIsListed() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/loan_app_info"] = """{"loan_app_info":{"guid":"LA1","borrower_name":"Ann Lee",
            "history":[{"guid":"LA0","borrower_name":"Ann Lee (first)","created_at":"2024-05-01T10:00:00Z"}]}}"""

        val screen = Robolectric.buildActivity(LoanAppHistoryActivity::class.java,
            Intent(app, LoanAppHistoryActivity::class.java)
                .putExtra("abstract_loan_id", LoanId(LoanType.LOAN_APP, "LA1", "LA1"))).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.loanAppListRecycler)
        // One child: only the history entry becomes a row, not the current application itself.
        backend.waitFor { list.childCount == 1 }

        // The title comes from the history entry's borrower_name, not from the top-level one.
        assertEquals("Ann Lee (first)", list.getChildAt(0).findViewById<TextView>(R.id.text_loan_item_title).text.toString())
        // The first request taken must be the info fetch, and loan_app_id comes from the LoanId's
        // guid.
        assertEquals("/app_api/v1/loan_app_info?loan_app_id=LA1&multi_phase_supported=true", backend.server.takeRequest().path)
    }
}
