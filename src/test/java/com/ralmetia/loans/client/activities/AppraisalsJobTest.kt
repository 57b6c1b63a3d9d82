/*
 * Drives the appraisals screen under Robolectric from a saved servicer session and a primed loan
 * answer that holds one appraisal with one event. The test waits for the expandable list to get
 * its single group, expands it and checks the event row's title. It then clicks that row and
 * checks that a PDF viewer starts with a view-document path built from the event id. Last, it
 * checks that the first request the server received was the loan fetch.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.widget.ExpandableListView
import android.widget.TextView
import app.core.SessionStorage
import app.loan.LoanId
import com.ralmetia.loans.client.R
import com.ralmetia.pdf.PdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class AppraisalsJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun appraisalEventsOfTheLoanOpenTheirDocument() {
        val app = RuntimeEnvironment.getApplication()
        // The session is saved before the activity is built, so the screen has a servicer session
        // in place when it starts.
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "lo1", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/loan/L1"] = """{"loan_guid":"L1","loan_number":"1001","appraisals":[
            {"id":"A1","events":[{"id":"E1","title":"Appraisal report","date":"2024-05-01","url":"/doc/E1","has_pdf":true}]}]}"""

        val screen = Robolectric.buildActivity(AppraisalsActivity::class.java,
            Intent(app, AppraisalsActivity::class.java).putExtra("abstract_loan_id", LoanId(guid = "L1", id = "L1"))).setup().get()
        val list = screen.findViewById<ExpandableListView>(R.id.appraisals_list)
        // The loan arrives asynchronously, so the list is used only after its adapter reports
        // exactly one group.
        backend.waitFor { list.expandableListAdapter.groupCount == 1 }
        list.expandGroup(0)
        val event = list.expandableListAdapter.getChildView(0, 0, true, null, list)
        assertEquals("Appraisal report", event.findViewById<TextView>(R.id.appraisal_event_title).text.toString())

        // Position 1 is the flat list position: the group header is at 0, and once the group is
        // expanded its first event is at 1.
        list.performItemClick(event, 1, list.expandableListAdapter.getChildId(0, 0))
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, opened.component?.className)
        // The path is built from the event id, not from the answer's url field, which held a
        // different path.
        assertEquals("/app_api/v1/view_doc/appraisal/E1", opened.getStringExtra("URL_EXTRA"))
        // The first request taken from the server must be the loan fetch.
        assertEquals("/app_api/v1/loan/L1", backend.server.takeRequest().path)
    }
}
