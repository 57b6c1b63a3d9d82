/*
 * Follows a loan officer through the automated underwriting screens. AUSActivity is opened with
 * the DU type and a loan guid, shows the casefile summary, and a run is started; the test then
 * waits until the summary is asked for a second time and checks that the run's status was polled
 * once with its id. The findings button's intent is replayed into AUSFindingsActivity, whose list
 * is laid out at a fixed large size so all its rows can be read, and a section header is tapped to
 * open that section.
 */
package com.ralmetia.underwriting.views

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertFalse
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
class AusJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun officerRunsDuAndReadsTheFindings() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The loan sheet's DU action.
        val aus = Robolectric.buildActivity(AUSActivity::class.java, Intent(app, AUSActivity::class.java)
            .putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER").putExtra("LOAN_GUID", "L1").putExtra("CAN_REQUEST_DU", true)).setup().get()
        val summary = aus.findViewById<TextView>(R.id.aus_summary)
        // The summary loads after setup, so the test waits until it shows the casefile id.
        backend.waitFor { "Casefile ID: DU-1001" in summary.text }

        // A new run: its request is polled until it finished, then the summary loads again.
        aus.findViewById<View>(R.id.aus_run_button).performClick()
        // Two AusSummary requests mean the first load plus the reload after the run; single() on
        // RequestStatus then demands exactly one status poll.
        backend.waitFor { backend.sent("AusSummary").size == 2 }
        assertTrue(backend.sent("RequestStatus").single().body.contains("aus-run-1"))

        aus.findViewById<View>(R.id.aus_findings_button).performClick()
        // The findings button's intent is taken from the shadow and replayed, since Robolectric
        // doesn't launch it.
        val findings = Robolectric.buildActivity(AUSFindingsActivity::class.java, shadowOf(aus).nextStartedActivity).setup().get()
        val list = findings.findViewById<RecyclerView>(R.id.aus_findings_list)
        backend.waitFor { "Bella Brown" in shown(list) }
        assertTrue(shown(list).containsAll(listOf("Summary of findings", "Approve", "Eligible", "DU-1001", "Property information")))

        // A section opens when its header is tapped.
        assertFalse("Detached" in shown(list))
        rowWith(list, "Property information").performClick()
        backend.waitFor { "Detached" in shown(list) }
    }

    /**
     * Measures and lays out the list at 1080 by 20000 pixels so the RecyclerView binds rows for
     * the whole list, not one screen's worth; without a layout pass it has no children to read.
     */
    private fun shown(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return texts(list)
    }

    /**
     * Returns the first bound row whose texts include this text; first throws if no row has it.
     */
    private fun rowWith(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    /**
     * Collects every TextView's text below a view, depth-first; views that are neither TextView
     * nor ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
