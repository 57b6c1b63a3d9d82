/*
 * Plays a servicer reviewing, rejecting and deleting documents of a loan on QuaviVoActivity,
 * against a stubbed backend. The test saves a servicer session that may view loan docs, opens the
 * screen for loan L1 and takes its one fragment. From then on everything goes through that
 * fragment's child fragment manager. openSheet finds and clicks a folder row and waits for the
 * document sheet to fill, dialog waits for a tagged alert to be showing, and row searches the view
 * tree for a clickable row. Each step polls with backend.waitFor, because loading and showing
 * dialogs happen after the click returns.
 */
package com.ralmetia.loans.client.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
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
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class LoanDocJobTest {

    /**
     * A rule instance is created for each test method, so recorded requests never carry over from
     * another test.
     */
    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun loanOfficerReviewsRejectsAndDeletesADocumentOfTheLoan() {
        // Besides the servicer account type, allowViewMobileLoanDocs is set to "true" for this
        // session.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "allowViewMobileLoanDocs" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // The loan sheet's "Tasks" opens the requested documents of loan 1.
        val screen = Robolectric.buildActivity(QuaviVoActivity::class.java, Intent(app, QuaviVoActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7")).putExtra("FOR_CURRENT_USER_PARAM", true)).setup().get()
        // single() asserts the screen holds exactly one fragment. The sheets and dialogs below are
        // looked up in that fragment's child manager, not in the activity's.
        val docs = screen.supportFragmentManager.fragments.single()

        // Review: the document opens in the viewer, where it can be rejected.
        var sheet = openSheet(screen, docs, "Income")
        // Here the sheet's doc_status view carries the document's name.
        assertEquals("W-2 2025", sheet.findViewById<TextView>(R.id.doc_status).text.toString())
        sheet.findViewById<View>(R.id.review_button).performClick()
        // Takes the next started intent that Robolectric recorded. The viewer itself is not
        // launched.
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        // The viewer URL is built from the document id D1.
        assertEquals("/app_api/v1/view_doc/loan_doc/D1", viewer.getStringExtra("URL_EXTRA"))
        // Defaults to false, so this only passes if the extra is present and true.
        assertTrue(viewer.getBooleanExtra("REJECT_EXTRA", false))

        // Reject with a reason: cancelled, nothing goes out; confirmed, the reason goes with it.
        sheet = openSheet(screen, docs, "Income")
        assertEquals("Reject", sheet.findViewById<TextView>(R.id.sign_button).text.toString())
        sheet.findViewById<View>(R.id.sign_button).performClick()
        // Cancelling first checks that the negative button sends nothing. The list asserted below
        // having exactly one entry confirms it.
        dialog(docs, "RejectLoanDoc").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // After the cancel the sheet has to be opened again before pressing reject a second time.
        openSheet(screen, docs, "Income").findViewById<View>(R.id.sign_button).performClick()
        val reject = dialog(docs, "RejectLoanDoc")
        reject.findViewById<EditText>(R.id.message_content).setText("The scan is blurry")
        reject.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        backend.waitFor { backend.sent("/api/v1/loan_docs/reject_doc").isNotEmpty() }
        // The reason is percent-encoded into the query, with each space becoming %20. There is
        // only one entry because the cancelled attempt sent nothing.
        assertEquals(listOf("doc_id=D1&push_msg=The%20scan%20is%20blurry"), backend.sent("/api/v1/loan_docs/reject_doc").map { it.query })

        // Delete, once confirmed.
        openSheet(screen, docs, "Assets").findViewById<View>(R.id.delete_button).performClick()
        // The delete confirmation lives under the tag ConfirmDialog. The test waits until its
        // dialog exists before clicking.
        backend.waitFor { (docs.childFragmentManager.findFragmentByTag("ConfirmDialog") as? DialogFragment)?.dialog != null }
        (docs.childFragmentManager.findFragmentByTag("ConfirmDialog") as DialogFragment).dialog!!.findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { backend.sent("/api/v1/loans/delete_document/D3").isNotEmpty() }
        // The document in the Assets folder is D3, and it is removed with a DELETE to its path.
        assertEquals("DELETE", backend.sent("/api/v1/loans/delete_document/D3").single().method)
    }

    /**
     * Waits until a clickable row with the folder label exists anywhere in the window, and clicks
     * it. Then waits until the LOAN_DOC_BOTTOM_SHEET fragment's dialog has a non-empty doc_status,
     * meaning a document has been bound, and returns that dialog. Every call returns whatever
     * sheet is current under that tag.
     */
    private fun openSheet(screen: QuaviVoActivity, docs: Fragment, folder: String): Dialog {
        backend.waitFor { row(screen.window.decorView, folder) != null }
        row(screen.window.decorView, folder)!!.performClick()
        backend.waitFor { (docs.childFragmentManager.findFragmentByTag("LOAN_DOC_BOTTOM_SHEET") as? DialogFragment)
            ?.dialog?.findViewById<TextView>(R.id.doc_status)?.text?.isNotEmpty() == true }
        return (docs.childFragmentManager.findFragmentByTag("LOAN_DOC_BOTTOM_SHEET") as DialogFragment).dialog!!
    }

    /**
     * Waits until the tagged fragment's dialog is showing, then casts it. The cast throws if the
     * dialog is not an AlertDialog.
     */
    private fun dialog(docs: Fragment, tag: String): AlertDialog {
        backend.waitFor { (docs.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (docs.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /** The list row showing [text]. */
    private fun row(view: View, text: String): View? = when {
        // Climbs from the matching TextView through its parents to the first view with a click
        // listener. first() throws if no such view exists before the chain leaves the View tree.
        view is TextView && view.text.toString() == text -> generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        // Depth first in child order, so the first matching row in layout order wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }
}
