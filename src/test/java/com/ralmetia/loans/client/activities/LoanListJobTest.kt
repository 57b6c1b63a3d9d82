package com.ralmetia.loans.client.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
class LoanListJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerSeesTheLoansPageTheBackendSends() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "user_has_loans" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = """{"data":{"loans":{"__typename":"LoanConnection","totalCount":1,
            "pageInfo":{"__typename":"PageInfo","endCursor":null,"hasNextPage":false},
            "edges":[{"__typename":"LoanEdge","node":{"__typename":"Loan","json":{"loan_guid":"L1",
            "loan_number":"1001","loan_borrower":{"first_name":"Ann","last_name":"Lee"}}}}]}}}"""

        val screen = Robolectric.buildActivity(LoanListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.loan_list)
        backend.waitFor { list.adapter?.itemCount == 1 && list.childCount == 1 }

        val row = list.getChildAt(0)
        assertEquals("Ann Lee", row.findViewById<TextView>(R.id.title_view).text.toString())

        val sent = generateSequence { backend.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
            .map { it.body.readUtf8() }.toList()
        assertTrue(sent.any { it.contains("query Loans") })
    }
}
