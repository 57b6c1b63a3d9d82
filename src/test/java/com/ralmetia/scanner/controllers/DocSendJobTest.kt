/*
 * Shares a PDF into the app from outside and follows it through the send screen to an upload. A
 * session with a contact id and the scanner flag is saved first, and a recent recipient is added
 * to the contact cache. The share intent aimed at the main activity must land on the send screen,
 * which refuses to send without a name. The screen then takes a recipient from the spinner and a
 * loan and a folder from dialogs. The upload body must name the folder, the recipient and the
 * file.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import app.contact.ContactCache
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.SessionStorage
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.Preferences
import start.AppBackend
import start.Screens
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocSendJobTest {

    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()

    /**
     * Reads the texts of the latest dialog and fails if there is no dialog.
     */
    private fun dialogTexts() = screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Taps the row of the dialog on top that shows [text], once it shows. */
    private fun tapInDialog(text: String) {
        // Settles until the dialog on top shows the text, so the search below does not run early.
        screens.settle(until = { text in dialogTexts() })
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The first TextView with exactly that text is used, and the error lists what the dialog
        // showed instead.
        var view = find(ShadowDialog.getLatestDialog().window!!.decorView) ?: error("no $text in ${dialogTexts()}")
        // Climbs to the nearest clickable ancestor; a climb past a root whose parent is not a View
        // throws.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // Settles after the click, so the next dialog or screen is in place for the caller.
        screens.settle()
    }

    @Test
    fun pdfSharedIntoTheAppGoesToTheFolderChosenOnTheRecipientsLoan() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "contact_id" to "201", "user_has_scanner" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // Bella is among Lars's recent recipients
        ContactCache(Preferences(app)).addRecentContact(ContactId(ContactType.APP_USER, "c-bella"))
        // The name contains a space, and the upload's filename must keep it.
        val pdf = File(app.cacheDir, "Paystub March.pdf")
        // A seeded PDF is copied over the cache file, replacing any file already there.
        File("stubs/backend/seed/rest/GET/app_api/v1/view_doc/appraisal/E1.pdf").copyTo(pdf, true)

        // another app shares the PDF with this one
        screens.open(Intent(Intent.ACTION_SEND).setClass(app, RalmeTiaMain::class.java).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)))
        // The share is sent to the main activity, which must hand it on to the send screen.
        assertEquals(DocSendActivity::class.java, screens.top.javaClass)
        // Sending before a name is entered only shows a toast.
        screens.tap("Send")
        assertEquals("Please enter a name for the document.", ShadowToast.getTextOfLatestToast())

        // the recipient, then her loan (seed: loan 1, id 7) and its folder
        screens.top.findViewById<Spinner>(R.id.recipientSpinner).setSelection(2)
        tapInDialog("7")
        // After one leading text, the folder dialog lists the loan's three folders.
        assertEquals(listOf("Assets", "Income", "Other"), dialogTexts().drop(1).take(3))
        tapInDialog("Assets")
        // The send screen's first texts then show the chosen folder, the Send to label and the
        // recipient.
        assertEquals(listOf("Assets", "Send to", "Bella Brown"), screens.texts().take(3))

        screens.tap("Send")
        screens.settle(until = { "Your document was sent." in screens.texts() })
        val upload = backend.sent("/api/v1/loan_docs/upload").single().body
        // The multipart body must hold folder F2, the recipient's id, the quoted file name and the
        // PDF header.
        listOf("F2", "c-bella", "filename=\"Paystub March.pdf\"", "%PDF-1.4").forEach { assertTrue(it, upload.contains(it)) }
    }
}
