/*
 * Drives the disclosure sheet end to end against the test backend, first from the activity feed
 * and then from the borrower dashboard. texts() reads what a screen shows in order. sheet() finds
 * the newest dialog. extras() reduces a started Intent to its screen name and its own extras. Each
 * step waits on the backend with waitFor and checks which activity, toast or dialog the tapped
 * action produced.
 */
package activityfeed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.SessionStorage
import app.scan.ui.ScanModeDialog
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.R
import com.ralmetia.pdf.PdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppBackend
import start.find
import start.tap
import start.idle
import java.io.File

/**
 * The disclosure sheet, both copies: the feed's (activityfeed.DisclosureAssignmentBottomSheet, from a task card's
 * action) acts itself; the dashboard's (app.loan.dialogs.DisclosureAssignmentBottomSheet, from a disclosure task)
 * hands the chosen action to its screen. One layout serves both.
 */
@RunWith(RobolectricTestRunner::class)
class DisclosureSheetJobTest {

    /**
     * Serves the app's network calls from answers keyed by operation or path; a test adds its own
     * answers through "answers".
     */
    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects the non-blank text of every shown TextView, depth first in child order, so
     * assertions compare what a user sees in on-screen order. Hidden subtrees are skipped whole,
     * and Buttons count because they are TextViews.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Takes the last DialogFragment added, so callers must dismiss older dialogs first. It throws
     * if no dialog is showing.
     */
    private fun sheet(activity: FragmentActivity): View = activity.supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView

    /**
     * For example, an Intent for PdfViewerActivity with a "URL_EXTRA" extra becomes
     * "PdfViewerActivity" to a map holding that key. Keys starting with "android" are left out so
     * framework extras don't break the comparison.
     */
    private fun extras(intent: Intent) = intent.component!!.className.substringAfterLast('.') to
        intent.extras!!.keySet().filter { !it.startsWith("android") }.associateWith { intent.extras!!.get(it) }

    @Test
    fun theSheetOffersTheAssignmentsActionsAndEachOpensItsScreen() {
        // A servicer session with the activity feed enabled, stamped with the current time.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "contact_id" to "201", "servicer_guid" to "s-lars", "hasActivityFeed" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // One pending task whose single action, "Open disclosures", targets disclosure assignment
        // da-1 on loan 7.
        backend.answers["LoanTasks"] = """{"data":{"servicerProfile":{"__typename":"ServicerProfile","guid":"s-lars","pendingTaskCount":1,
            "resolvedTaskCount":0,"taskGroups":[],"pendingTasks":[{"__typename":"LoanTask","guid":"t2","taskType":"disclosure_assignment_assigned_to_servicer",
            "eventId":"e2","eventTitle":"Disclosures","eventType":"disclosure_assignment_assigned_to_servicer","title":"Sign disclosures",
            "subtitle":"Bella Brown","icon":null,"iconColor":null,"createdAt":null,"resolvedAt":null,"loanId":"7","loanType":"Loan",
            "borrowerName":"Bella Brown","cursor":"t2","actions":[{"__typename":"TaskAction","actionType":"HANDLE_DISCLOSURE_ASSIGNMENT",
            "title":"Open disclosures","targetType":"DisclosureAssignment","targetId":"da-1","target":{"__typename":"DisclosureAssignment",
            "id":"da-1","loan":{"__typename":"Loan","id":"7"}}}]}],"resolvedTasks":[]}}}"""
        val feed = Robolectric.buildActivity(ActivityFeedActivity::class.java,
            Intent(app, ActivityFeedActivity::class.java).putExtra("fragmentNumber", 1)).setup().get()
        val root = feed.window.decorView
        // Lays the tree out again on each poll so newly bound rows are shown before their texts
        // are read.
        backend.waitFor { root.requestLayout(); "Sign disclosures" in texts(root) }
        idle()
        fun openSheet() {
            // Any sheet left from the previous step is dismissed first, so sheet() finds the one
            // opened here.
            feed.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
            // The action button is only looked for once the card is expanded; clicking the card is
            // needed when it is collapsed.
            if (find(root, "Open disclosures") == null) {
                var card: View = find(root, "Sign disclosures")!!
                // Climbs from the title's TextView to its card; this throws if no
                // BasicActivityCard encloses the title.
                while (card !is BasicActivityCard) card = card.parent as View
                card.performClick()
                idle(300)
            }
            tap(root, "Open disclosures")
            // The sheet is added as a fragment after the backend answers, so the test waits for it
            // before tapping inside it.
            backend.waitFor { feed.supportFragmentManager.fragments.any { it is DisclosureAssignmentBottomSheet } }
            idle(500)
        }

        // the assignment the backend sends (da-1): its texts and its actions only
        openSheet()
        // The exact order matters: the title, details and due date come first, then the five
        // actions.
        assertEquals(listOf("Sign disclosures", "Initial disclosures for 12 Oak Street", "Review and sign the initial disclosures of your loan.",
            "Due January 20, 2026", "E-sign", "View", "Print", "Scan signed copy", "Upload signed copy"), texts(sheet(feed)))
        tap(sheet(feed), "E-sign")
        idle()
        // E-sign is expected to open EsignActivity with the document URL and the sheet title as
        // extras.
        assertEquals("EsignActivity" to mapOf("esign_url" to "http://localhost:3000/docs/L1/initial-disclosures.pdf", "title" to "Sign disclosures"),
            extras(shadowOf(app).nextStartedActivity))

        // a signed copy picked from the files goes to the send screen, named after the assignment; a file that is
        // not a PDF is refused
        openSheet()
        tap(sheet(feed), "Upload signed copy")
        // The upload starts a picker for a result; receiveResult feeds back the chosen file as if
        // the picker had returned it.
        val picker = shadowOf(feed).nextStartedActivityForResult
        shadowOf(feed).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(app.cacheDir, "note.txt").apply { writeText("hi") })))
        idle()
        // A .txt file is refused with a toast, and the sheet stays open for another try.
        assertEquals("The file must be a PDF.", ShadowToast.getTextOfLatestToast())
        tap(sheet(feed), "Upload signed copy")
        val pdf = File(app.cacheDir, "signed.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
        shadowOf(feed).receiveResult(shadowOf(feed).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        // Old started activities are cleared so the wait below sees only the send screen started
        // for the accepted PDF.
        shadowOf(app).clearNextStartedActivities()
        backend.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val send = shadowOf(app).nextStartedActivity
        // The send screen is expected to get the assignment's name, not the file name.
        assertEquals("DocSendActivity" to "Initial disclosures", send.component!!.className.substringAfterLast('.') to send.getStringExtra("name"))

        // a scan asks for its mode
        openSheet()
        tap(sheet(feed), "Scan signed copy")
        idle()
        // Scanning opens ScanModeDialog in the feed instead of starting an activity.
        assertTrue(feed.supportFragmentManager.fragments.any { it is ScanModeDialog })

        // the dashboard's copy, from Bella's disclosure task: the action goes to the dashboard, which opens the document
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "contact_id" to "101",
            "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        // The dashboard is built after switching to a borrower (app_user) session.
        val dashboard = Robolectric.buildActivity(BorrowerDashboardActivity::class.java,
            Intent(app, BorrowerDashboardActivity::class.java)).setup().get()
        val main = dashboard.window.decorView
        backend.waitFor { main.requestLayout(); "Initial disclosures" in texts(main) }
        tap(main, "Initial disclosures")
        idle()
        // The dashboard's copy shows a shorter title and no description; "Due" lines are filtered
        // out so the check does not depend on the due text.
        assertEquals(listOf("Sign disclosures", "Initial disclosures", "E-sign", "View", "Print", "Scan signed copy", "Upload signed copy"),
            texts(sheet(dashboard)).filter { !it.startsWith("Due") })
        tap(sheet(dashboard), "View")
        backend.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val document = shadowOf(app).nextStartedActivity
        // Viewing is expected to open PdfViewerActivity directly on the document URL, with sharing
        // allowed and no accept step.
        assertEquals("PdfViewerActivity" to mapOf("URL_EXTRA" to "http://localhost:3000/docs/L1/initial-disclosures.pdf", "URL_DIRECT" to true,
            "ALLOW_SHARE" to true, "ACCEPT_EXTRA" to false), extras(document))
        // the viewer shows the document the seed serves
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, document).setup().get()
        // The page index is filled only once the document has loaded, so its text marks the end of
        // the load.
        backend.waitFor { viewer.findViewById<TextView>(R.id.pdf_page_index)?.text?.isNotEmpty() == true }
        assertEquals("Page 1 of 1", viewer.findViewById<TextView>(R.id.pdf_page_index).text.toString())
    }
}
