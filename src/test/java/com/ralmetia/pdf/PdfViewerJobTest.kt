/*
 * Opens the PDF viewer on a document path and checks that the download carries the session token
 * and that its two pages can be paged through. The same path is then answered with status 500, and
 * the viewer must show an alert and finish. The local open function builds a fresh activity on
 * each call, so the second launch fetches again.
 */
package com.ralmetia.pdf

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class PdfViewerJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun documentIsFetchedWithTheSessionAndItsPagesShown() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // as the appraisals screen opens an appraisal report (seed: two pages)
        fun open() = Robolectric.buildActivity(PdfViewerActivity::class.java, Intent(app, PdfViewerActivity::class.java)
            .putExtra("URL_EXTRA", "/app_api/v1/view_doc/appraisal/E1")).setup().get()

        val screen = open()
        // the page views come with the viewer, once the download is done
        backend.waitFor { screen.findViewById<TextView>(R.id.pdf_page_index)?.text?.isNotEmpty() == true }
        val index = screen.findViewById<TextView>(R.id.pdf_page_index)
        assertEquals("Page 1 of 2", index.text.toString())
        // The next button moves one page on and updates the same index view.
        screen.findViewById<Button>(R.id.pdf_next_button).performClick()
        assertEquals("Page 2 of 2", index.text.toString())
        // takeRequest reads a request the server recorded, which must be the document fetch with a
        // header built from the session token.
        val fetch = backend.server.takeRequest()
        assertEquals("/app_api/v1/view_doc/appraisal/E1", fetch.path)
        assertEquals("Token token=tok-lars", fetch.getHeader("Authorization"))

        // a fetch that fails shows the error, and the viewer closes
        backend.stub.codes["/app_api/v1/view_doc/appraisal/E1"] = 500
        backend.answers["/app_api/v1/view_doc/appraisal/E1"] = "{}"
        val failed = open()
        backend.waitFor { failed.isFinishing }
        // The alert's message is read from the latest alert dialog.
        assertEquals("Something unexpected happened.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
