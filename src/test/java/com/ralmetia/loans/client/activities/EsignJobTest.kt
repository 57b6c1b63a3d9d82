/*
 * Tests the e-sign web screen as the document actions start it, with a signing address and a
 * title. An empty address shows a toast and finishes the screen. A real address sets the toolbar
 * title and loads with the session token. When the page navigates to its callback address, the
 * screen intercepts it, forwards the callback's query to the backend, sets RESULT_OK and finishes.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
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

@RunWith(RobolectricTestRunner::class)
class EsignJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun signingPageLoadsAndItsCallbackIsSentBackBeforeTheScreenCloses() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // as the document actions send it: the signing address and the document's title
        fun open(url: String) = Robolectric.buildActivity(EsignActivity::class.java, Intent(app, EsignActivity::class.java)
            .putExtra("esign_url", url).putExtra("title", "Sign disclosures")).setup().get()

        // An empty address is refused at setup: a toast is shown and the screen finishes.
        val blank = open("")
        assertEquals("There was a problem opening the e-sign link.", ShadowToast.getTextOfLatestToast())
        assertTrue(blank.isFinishing)

        val screen = open("http://localhost:3000/esign/disclosures/D1")
        val view = screen.findViewById<WebView>(R.id.esignWebview)
        val web = shadowOf(view)
        assertEquals("Sign disclosures", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("http://localhost:3000/esign/disclosures/D1", web.lastLoadedUrl)
        assertEquals("Token token=tok-bella", web.lastAdditionalHttpHeaders["Authorization"])

        // the signing page, once signed, goes to its callback: the app hands it to the backend and closes
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "http://localhost:3000/esign_callback?doc=D1&event=signed"))
        backend.waitFor { screen.isFinishing }
        // The query arrives unchanged, exactly as it appeared in the callback address.
        assertEquals("doc=D1&event=signed", backend.sent("/esign_callback").single().query)
        // The screen reports RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
