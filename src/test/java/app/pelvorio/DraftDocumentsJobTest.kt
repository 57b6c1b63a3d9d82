/*
 * Drives the borrower dashboard in Robolectric against the stubbed backend of the AppBackend rule.
 * A saved session opens the dashboard, and tapping a task opens its folder. A file returned from
 * the system picker becomes a draft card, which is renamed in its sheet and then sent with the
 * folder's other drafts. The second test removes the first item of the first group from the seeded
 * folder answer and checks that the folder still opens and lists its pay stub. Each wait calls
 * requestLayout inside backend.waitFor so newly bound views are laid out before their texts are
 * read.
 */
package app.pelvorio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.core.SessionStorage
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import start.texts
import start.find
import start.tap
import start.idle
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DraftDocumentsJobTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own backend, with its
     * own answers and its own record of sent requests.
     */
    @get:Rule
    val backend = AppBackend()

    /**
     * The application is read through a getter at each use, not stored when the test class is
     * built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The window of the sheet or dialog on top. */
    private fun sheet(activity: Activity): View = activity.let { it as androidx.fragment.app.FragmentActivity }
        .supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last().dialog!!.window!!.decorView

    @Test
    fun aFileAddedToAFolderIsADraftThatIsRenamedAndSent() {
        // The session must be saved before the activity is built, because the dashboard reads it
        // at startup; the dashboard and multi-document upload flags are stored as the strings
        // "true".
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "contact_id" to "101",
            "contact_guid" to "c-bella", "account_type" to "app_user", "borrower_dashboard" to "true",
            "borrower_multi_doc_upload_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // setup() takes the activity through create, start and resume, so the dashboard's first
        // request is already under way when the first wait starts.
        val screen = Robolectric.buildActivity(BorrowerDashboardActivity::class.java,
            Intent(app, BorrowerDashboardActivity::class.java)).setup()
        val activity = screen.get()
        val root = activity.window.decorView
        backend.waitFor { root.requestLayout(); "Upload your W-2" in texts(root) }

        // the task's folder: its documents, nothing to submit yet
        tap(root, "Upload your W-2")
        backend.waitFor { root.requestLayout(); "Pay stub" in texts(root) }
        // The folder request names the tapped task's folder, f-income.
        assertTrue(backend.sent("borrowerDashboardFolder").last().body.contains(""""folderGuid":"f-income""""))
        // With no drafts in the folder there is nothing to send, so Submit starts out disabled.
        assertEquals(false, find(root, "Submit")!!.isEnabled)

        // a file added to the folder becomes a draft of it
        tap(root, "Add a document")
        idle()
        tap(sheet(activity), "Choose a file")
        // Robolectric records the picker request instead of launching it; the same intent is
        // needed later to deliver the chosen file back.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The PDF header text written here is checked for in the upload body at the end, which
        // shows the file's content was sent.
        val pdf = File(app.cacheDir, "w2-corrected.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
        // the picker covers the screen until the file comes back
        screen.pause().stop()
        // The result arrives while the activity is stopped and before it restarts, as it would
        // when a real picker closes.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        screen.restart().resume()
        // Three cards means the two existing documents plus the new draft, and Submit all becomes
        // enabled once a draft exists.
        backend.waitFor { root.requestLayout(); find(root, "Submit all")?.isEnabled == true && docCards(root).size == 3 }

        // the draft is named in its sheet (a rename saves on leaving it), then the folder's drafts are sent
        docCards(root).single { texts(it).none { t -> t == "W-2 2025" || t == "Pay stub" } }.performClick()
        idle()
        val name = sheet(activity).findViewById<EditText>(com.ralmetia.loans.client.R.id.nameInput)
        name.setText("W-2 2025 corrected")
        // back on the sheet keeps the name
        activity.supportFragmentManager.fragments.filterIsInstance<DocumentActionSheet>().single().dialog!!.onBackPressed()
        backend.waitFor { root.requestLayout(); "W-2 2025 corrected" in texts(root) }
        tap(root, "Submit all")
        backend.waitFor { backend.sent("/api/v1/loan_docs/upload").isNotEmpty() }
        val upload = backend.sent("/api/v1/loan_docs/upload").single().body
        // The body is also passed as the assertion message, so a failure prints what was sent; it
        // must hold the new name, the folder guid, L1 and the file's header.
        assertTrue(upload, listOf("W-2 2025 corrected", "f-income", "L1", "%PDF-1.4").all { it in upload })
    }
    @Test
    fun aFolderAnsweredWithoutItsHeaderStillListsItsDocuments() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "contact_id" to "101",
            "contact_guid" to "c-bella", "account_type" to "app_user", "borrower_dashboard" to "true",
            "borrower_multi_doc_upload_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // This answer replaces the seeded folder answer before the activity is built, so the very
        // first folder request already gets the trimmed JSON.
        backend.answers["borrowerDashboardFolder"] = JSONObject(File("stubs/backend/seed/graphql/borrowerDashboardFolder.json").readText())
            .apply { getJSONObject("data").getJSONArray("groups").getJSONObject(0).getJSONArray("items").remove(0) }.toString()
        val root = Robolectric.buildActivity(BorrowerDashboardActivity::class.java).setup().get().window.decorView
        backend.waitFor { root.requestLayout(); "Upload your W-2" in texts(root) }
        tap(root, "Upload your W-2")
        backend.waitFor { root.requestLayout(); "Pay stub" in texts(root) }
    }

    /**
     * Collects document cards depth-first in child order; a matching card is returned without
     * searching its own children.
     */
    private fun docCards(v: View): List<View> = when (v) {
        is DashboardDocCard -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { docCards(v.getChildAt(it)) }
        else -> emptyList()
    }
}
