/*
 * Walks a loan officer through two document flows that start from a loan's document list. First,
 * the "Add a new document" sheet's borrower action starts the request screen, which is built from
 * that intent, filled in and sent; a one-time error answer checks that the screen stays open, and
 * the retry finishes it. Second, an existing folder opens the upload screen, where a new folder is
 * named and given a message; the backend is primed with that folder, and the list must show it
 * after a pause and resume. The helpers wait for dialogs and find clickable rows by their text.
 */
package com.ralmetia.loans.client.activities

import android.app.AlertDialog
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
import com.ralmetia.scanner.controllers.DocRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocRequestJobTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * A getter, so each access reads the current Robolectric application instead of a value
     * captured when the test class was created.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun loanOfficerAsksTheBorrowerForADocumentAndOpensANewFolder() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_scanner" to "true", "loans" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}"""
        // The controller is kept, not only the activity, so that later it can be paused and
        // resumed as a return from the upload screen.
        val list = Robolectric.buildActivity(QuaviVoActivity::class.java, Intent(app, QuaviVoActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7")).putExtra("FOR_CURRENT_USER_PARAM", true)).setup()
        val screen = list.get()
        // single() fails unless the activity hosts exactly one fragment; the dialogs below are
        // looked up in that fragment's child manager.
        val docs = screen.supportFragmentManager.fragments.single()

        // "Add a new document", then "Request from borrower": the request screen for loan 1.
        backend.waitFor { row(screen.window.decorView, "Add a new document") != null }
        row(screen.window.decorView, "Add a new document")!!.performClick()
        // The bottom sheet is a child dialog of the documents fragment under this tag, and
        // dialog() waits until it is showing.
        dialog(docs, "LOAN_DOC_BOTTOM_SHEET").findViewById<View>(R.id.borrower_action_button).performClick()
        // The borrower action starts the request screen; its intent is checked for the loan guid
        // and then reused to build that screen.
        val requestIntent = shadowOf(app).nextStartedActivity
        assertEquals("L1", requestIntent.getStringExtra("loan_guid"))
        val request = Robolectric.buildActivity(DocRequestActivity::class.java, requestIntent).setup().get()
        // Setting up the request screen sends a "Detail" request, and its body must carry the
        // servicer guid from the profile answer, which differs from the session's user guid.
        backend.waitFor { backend.sent("Detail").isNotEmpty() }
        assertTrue(backend.sent("Detail").single().body.contains("\"servicerProfileGuid\":\"s-lars\""))

        request.findViewById<EditText>(R.id.snui_input_edit_text).setText("Photo ID")
        request.findViewById<EditText>(R.id.docDescription).setText("A driver's license or passport")
        request.findViewById<View>(R.id.sendRequestButton).performClick()
        // The first click does not close the screen; afterwards the button names one document to
        // request.
        assertEquals("Request 1 document", request.findViewById<TextView>(R.id.sendRequestButton).text.toString())
        // The backend refuses once: the request stays; sent again, it goes through and the screen closes.
        backend.answers["createBorrowerTask"] = """{"errors":[{"message":"try again"}]}"""
        request.findViewById<View>(R.id.sendRequestButton).performClick()
        backend.waitFor { find(request.window.decorView, "The request could not be sent.") != null }
        // A refused send leaves the screen open with the entered request still on it.
        assertFalse(request.isFinishing)
        // With the error answer removed, the next click is expected to go through and finish the
        // screen.
        backend.answers.remove("createBorrowerTask")
        request.findViewById<View>(R.id.sendRequestButton).performClick()
        backend.waitFor { request.isFinishing }
        // last() is used because the refused attempt was also recorded; the successful body must
        // carry the loan guid, the name and the description.
        val sent = backend.sent("createBorrowerTask").last().body
        assertTrue(sent, sent.contains("\"loanGuid\":\"L1\"") && sent.contains("\"name\":\"Photo ID\"") && sent.contains("passport"))

        // A new folder from the upload screen: its name, then the message for the borrower.
        row(screen.window.decorView, "Income")!!.performClick()
        // Tapping an existing folder row starts the upload screen, and its intent is taken from
        // the application shadow to build it.
        val upload = Robolectric.buildActivity(DocUploadActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val uploadDocs = upload.supportFragmentManager.fragments.single()
        // Scanning first asks for a name (DocNameChooser) and then for a message to the borrower
        // (DocMessageDialog); both are children of the upload fragment.
        upload.findViewById<View>(R.id.doc_upload_scan).performClick()
        val name = dialog(uploadDocs, "DocNameChooser") as AlertDialog
        name.findViewById<EditText>(R.id.doc_name_text).setText("Gift letter")
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val message = dialog(uploadDocs, "DocMessageDialog") as AlertDialog
        assertEquals("Gift letter", message.findViewById<TextView>(R.id.doc_name_text).text.toString())
        message.findViewById<EditText>(R.id.message_content).setText("Please upload the gift letter")
        // The backend now lists the new folder with the loan.
        backend.answers["loanDocFoldersForLoan"] = File("stubs/backend/seed/graphql/loanDocFoldersForLoan.json").readText()
            .replace("\"loan_doc_folders\": [", "\"loan_doc_folders\": [{\"__typename\": \"LoanDocFolder\", \"guid\": \"F4\", " +
                "\"name\": \"Gift letter\", \"status\": \"pending\", \"borrower_complete_count\": 0, \"loan_docs\": []},")
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "Document request added" }
        // request_doc sends its fields in the URL query, percent-encoded, so each space in the
        // title and message becomes %20.
        val folder = backend.sent("/api/v1/loan_docs/request_doc").single().query
        assertTrue(folder, folder.contains("loan_id=L1") && folder.contains("title=Gift%20letter") && folder.contains("display_req=Please%20upload%20the%20gift%20letter"))
        // The upload screen closes: the user is back on the list, which shows the new folder.
        backend.waitFor { upload.isFinishing }
        // Pausing and resuming brings the list screen back to the front, after which the new
        // folder row must appear.
        list.pause().resume()
        backend.waitFor { row(screen.window.decorView, "Gift letter") != null }
    }

    /**
     * Waits until the fragment under this tag in the owner's child manager is a DialogFragment
     * with a showing dialog, then returns that dialog; the non-null casts after the wait rely on
     * that condition.
     */
    private fun dialog(owner: Fragment, tag: String): android.app.Dialog {
        backend.waitFor { (owner.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (owner.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    /**
     * Searches depth first for the first TextView whose text matches exactly, then climbs its
     * parents to the nearest view with a click listener, which is the view to click. It returns
     * null when no text matches, and first() throws if a match has no clickable ancestor.
     */
    private fun row(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }
}
