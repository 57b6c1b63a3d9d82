/*
 * Drives the loan document screens end to end under Robolectric, with the AppBackend rule
 * answering the app's requests. The first test follows a disclosures link through the main screen
 * to the loan's folders. It then opens a folder's upload screen and feeds it a locked PDF and then
 * a plain PDF through the picker result. The second test opens the folder screen directly, starts
 * a delete and recreates the activity from saved state. It then checks that neither the question
 * nor a delete request is left. Each test saves a session first, and the helpers walk view trees
 * to find words and the rows that hold them.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
import com.ralmetia.scanner.controllers.DocSendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RequestedDocsJobTest {

    /**
     * Rule shared by every step: waitFor is used to hold the test until a condition holds, and
     * sent returns the requests recorded for a path.
     */
    @get:Rule
    val backend = AppBackend()

    /**
     * A getter, so each use reads the application of the running test instead of one captured when
     * the class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun disclosuresLinkListsTheLoansDocumentsAndAFileIsUploadedToOne() {
        // Saved before any activity is built, so that the screens started below find the session
        // when they start.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_scanner" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // The e-mailed disclosures link: the app keeps it and, once started, routes to the loan's documents.
        val link = Robolectric.buildActivity(DynamicLinkActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("https://app.lendingportal.example/disclosures?loan_guid=L1"))).setup().get()
        // nextStartedActivity takes the intent off the application's started queue, so the link
        // activity's start of the main screen is consumed here.
        assertEquals(RalmeTiaMain::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The route is built straight from the resolver, and its abstract_loan_id extra is a
        // LoanId whose guid is the link's loan_guid parameter, L1.
        val route = link.dynamicLinkResolver.createIntent(app, true)
        assertEquals("L1", route.getParcelableExtra<LoanId>("abstract_loan_id")!!.guid)

        // setClass retargets the resolver's intent, so the folder screen gets exactly the extras
        // the link produced.
        val screen = Robolectric.buildActivity(QuaviVoActivity::class.java, route.setClass(app, QuaviVoActivity::class.java)).setup().get()
        // The folders load asynchronously, so the test waits for both names before it touches a
        // row.
        backend.waitFor { texts(screen.window.decorView).containsAll(listOf("Income", "Assets")) }
        row(screen.window.decorView, "Income")!!.performClick()

        // The folder's upload screen: a PDF from the device goes to the send screen for the folder.
        val upload = Robolectric.buildActivity(DocUploadActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Income", upload.findViewById<TextView>(R.id.doc_upload_title).text.toString())
        // A password-protected PDF is refused.
        upload.findViewById<View>(R.id.doc_upload_file).performClick()
        // The file button starts a picker for a result, and the test answers it itself with
        // receiveResult.
        var picker = shadowOf(upload).nextStartedActivityForResult
        // The trailer carries an /Encrypt entry, the PDF marker of an encrypted file, and the app
        // must refuse it with the locked toast.
        val locked = File.createTempFile("locked", ".pdf").apply { writeText("%PDF-1.4\ntrailer << /Encrypt 5 0 R >>\n%%EOF\n") }
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(locked)))
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "This document is locked and can't be sent." }

        // The picker is started again because each result answers one request.
        upload.findViewById<View>(R.id.doc_upload_file).performClick()
        picker = shadowOf(upload).nextStartedActivityForResult
        val pdf = File.createTempFile("pay-stub", ".pdf").apply { writeText("%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n") }
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        var send: Intent? = null
        // (The app's start records its screens in the same list: the send screen is awaited among them.)
        backend.waitFor { send = shadowOf(upload).nextStartedActivityForResult?.intent ?: send; send?.component?.className == DocSendActivity::class.java.name }
        // The send screen learns the folder by both guid and name, and the name matches the upload
        // title checked above.
        assertEquals(listOf("F1", "Income"), listOf(send!!.getStringExtra("folder_guid"), send!!.getStringExtra("folder_name")))
    }

    @Test
    fun aDeleteLeftUnansweredOverARotationIsNotAskedWithADeadButton() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The same route is reused to rebuild the activity after it is destroyed.
        val route = Intent(app, QuaviVoActivity::class.java).putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))
        val controller = Robolectric.buildActivity(QuaviVoActivity::class.java, route).setup()
        backend.waitFor { texts(controller.get().window.decorView).contains("Income") }
        // the folder's document: its sheet's delete asks first
        row(controller.get().window.decorView, "Income")!!.performClick()
        // The sheet is a dialog, and its delete button must be shown before it is clicked.
        backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.delete_button)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_button).performClick()
        backend.waitFor { question() != null }

        // turned while the question is open: it closes, and nothing is left to press
        val state = Bundle()
        // saveInstanceState runs before destroy, so the bundle holds what the rebuilt activity
        // restores, as in a configuration change.
        controller.saveInstanceState(state).pause().stop().destroy()
        val again = Robolectric.buildActivity(QuaviVoActivity::class.java, route).setup(state).get()
        backend.waitFor { texts(again.window.decorView).contains("Income") }
        // No dialog showing the delete question is left after the rebuild.
        assertNull(question())
        // Nothing was sent to delete D1, so the question went away unanswered.
        assertTrue(backend.sent("/api/v1/loans/delete_document/D1").isEmpty())
    }

    /** The delete question, while it is shown. */
    private fun question() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Delete this document?" in texts(it.window!!.decorView) }

    /**
     * Collects the text of every TextView below a view, depth first in child order; any other leaf
     * view adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the first TextView whose text equals the given text exactly, depth first, and returns
     * the nearest view at or above it that has a click listener.
     */
    private fun row(view: View, text: String): View? = when {
        // The climb stops where a parent is not a View, and first throws if no view on the way has
        // a listener.
        view is TextView && view.text.toString() == text -> generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }
}
