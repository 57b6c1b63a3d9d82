/*
 * Exercises the borrower document portal with Bella's stored session against the backend's default
 * data. Screens are read as text lists, and dialogs are driven through the fragment manager. The
 * main test checks the folder and document listing, opens a document in the PDF viewer, and
 * uploads a picked file through the folder choice and the send screen. It then imports two scanner
 * drafts, sends one and deletes the other from their sheets, counting upload requests at each
 * stage. The second test answers borrowerDocs with no folders and checks the documents are still
 * listed.
 */
package com.ralmetia.borrower.valvoRio.controllers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.core.SessionStorage
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.loan.docs.DocData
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
import start.texts
import start.find
import start.tap
import start.idle
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentPortalJobTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * A getter, so the application is fetched on each use rather than once when the test instance
     * is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Gives the decor views of dialogs held by dialog fragments; fragments whose dialog or window
     * is null are skipped by mapNotNull.
     */
    private fun dialogs(activity: ValvoRioActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<androidx.fragment.app.DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    private fun openPortal(): ValvoRioActivity {
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "contact_id" to "101",
            "contact_guid" to "c-bella", "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        return Robolectric.buildActivity(ValvoRioActivity::class.java, Intent(app, ValvoRioActivity::class.java)).setup().get()
    }

    @Test
    fun portalListsTheLoansFoldersAndDocumentsAndSendsOrDeletesItsDrafts() {
        val activity = openPortal()
        val root = activity.window.decorView
        // the documents tab: Bella's folders and documents (the seed)
        backend.waitFor { root.requestLayout(); "Bank statement" in texts(root) }
        // The slice runs from the heading up to, but not including, "Info". The assertion thus
        // covers the folder cards, the not-sent tab, the documents and the upload button, in
        // screen order.
        assertEquals(listOf("My documents (3)", "Income", "2 documents", "Assets", "1 document", "Not sent", "0 documents not sent yet",
            "Income", "W-2 2025", "Income", "Pay stub", "Assets", "Bank statement", "Upload a document"),
            texts(root).dropWhile { it != "My documents (3)" }.takeWhile { it != "Info" })
        tap(root, "W-2 2025")
        idle()
        val document = shadowOf(app).nextStartedActivity
        // The viewer is opened with a relative path that ends in the document's guid.
        assertEquals("/app_api/v1/view_doc/loan_doc/doc-w2", document.getStringExtra("URL_EXTRA"))
        // the viewer shows the document the portal serves
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, document).setup().get()
        // The safe calls let the check run before the page index view exists or has text.
        backend.waitFor { viewer.findViewById<TextView>(R.id.pdf_page_index)?.text?.isNotEmpty() == true }
        assertEquals("Page 1 of 1", viewer.findViewById<TextView>(R.id.pdf_page_index).text.toString())
        // picking a file first asks for its folder (Bella's folders, the seed), then the file goes to the send screen
        tap(root, "Upload a document")
        backend.waitFor { dialogs(activity).any { "Other" in texts(it) } }
        // Only the first four texts are compared: the question and the three folder choices.
        assertEquals(listOf("What type of document is this?", "Assets", "Income", "Other"), texts(dialogs(activity).last()).take(4))
        tap(dialogs(activity).last(), "Assets")
        val picked = File(app.cacheDir, "Statement May.pdf")
        // The seed path is relative to the test's working directory, and the copy overwrites any
        // earlier file of the same name.
        File("stubs/backend/seed/rest/GET/app_api/v1/view_doc/appraisal/E1.pdf").copyTo(picked, true)
        // Answers the pending pick request as a file picker would, with RESULT_OK and the file's
        // URI.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))
        idle()
        // The portal's next for-result intent opens the send screen, which is built here because
        // Robolectric only records started activities.
        val send = Robolectric.buildActivity(com.ralmetia.scanner.controllers.DocSendActivity::class.java,
            shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        idle()
        tap(send.window.decorView, "Send")
        backend.waitFor { backend.sent("/api/v1/loan_docs/upload").isNotEmpty() }
        val sent = backend.sent("/api/v1/loan_docs/upload").single().body
        // The upload body must carry the Assets folder's guid and the PDF header of the copied
        // file.
        assertTrue(sent, listOf("f-assets", "%PDF-1.4").all { it in sent })

        // two statements the scanner kept for the loan: not sent yet
        for (name in listOf("March statement", "April statement")) {
            // Writes a minimal PDF so the import has a readable file under each draft name.
            val pdf = File(app.cacheDir, "$name.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
            // blockingGet waits for each import to finish, so both drafts exist before the Not
            // sent tab is opened.
            activity.portalViewModel.scannerUtils.importPdf(app, Uri.fromFile(pdf), DocData.create(
                Folder(guid = "f-assets", loanId = LoanId(LoanType.LOAN, "L1")), name)).blockingGet()
        }
        tap(root, "Not sent")
        backend.waitFor { root.requestLayout(); "April statement" in texts(root) }
        // Two imported drafts make the tab's count 2.
        assertTrue(texts(root).toString(), "Not sent (2)" in texts(root))

        // a draft's sheet sends it now ...
        tap(root, "March statement")
        idle()
        tap(dialogs(activity).last(), "Send now")
        // A second upload request, after the one from the send screen, is the draft being sent
        // now.
        backend.waitFor { backend.sent("/api/v1/loan_docs/upload").size == 2 }
        val upload = backend.sent("/api/v1/loan_docs/upload").last().body
        assertTrue(upload, listOf("March statement", "f-assets", "L1").all { it in upload })

        // ... or deletes it, once confirmed
        tap(root, "April statement")
        idle()
        tap(dialogs(activity).last(), "Delete draft")
        idle()
        tap(dialogs(activity).last(), "Delete")
        backend.waitFor { root.requestLayout(); "April statement" !in texts(root) }
        // Deleting a draft must not upload it, so the count stays at 2.
        assertEquals(2, backend.sent("/api/v1/loan_docs/upload").size)
    }

    @Test
    fun aPortalWithoutFoldersStillListsItsDocuments() {
        // An answer with only a title and one document card, and no folder nodes.
        backend.answers["borrowerDocs"] = """{"data":{"nodes":[
            {"__typename":"Title","title":"My documents","headingLevel":"h1","count":1,"countColor":null},
            {"__typename":"DocumentCardButton","guid":"doc-w2","title":"W-2 2025","subtitle":"Income"}]}}"""
        val root = openPortal().window.decorView
        backend.waitFor { root.requestLayout(); "W-2 2025" in texts(root) }
        // The heading count of 1, the subtitle and the single document are all that lie before
        // "Info".
        assertEquals(listOf("My documents (1)", "Income", "W-2 2025"), texts(root).dropWhile { it != "My documents (1)" }.takeWhile { it != "Info" })
    }
}
