/*
 * Walks the older share screen under Robolectric for a new borrower invited by e-mail. A
 * ContactPickerLauncher request for a borrower is passed as an intent extra to ShareActivity;
 * names and an e-mail are typed, each continue step is tapped, the e-mail's template is read from
 * its WebView and the e-mail is sent. The backend rule records every request, so the test checks
 * the template fetch, the sent e-mail's body and the share_data call. RxJava errors that no
 * subscriber handled are collected per test and must stay empty.
 */
package com.ralmetia.share.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import app.contacts3.ContactType
import app.core.SessionStorage
import app.share.ContactPickerLauncher
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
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
class LegacyShareJobTest {

    @get:Rule
    val backend = AppBackend()

    /** Errors that no subscriber handled: on a device they end the app. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun catchCrashes() = RxJavaPlugins.setErrorHandler { crashes += it }

    @After
    fun release() = RxJavaPlugins.reset()

    @Test
    fun theAppIsSharedWithANewBorrowerByEmail() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "contact_id" to "201",
            "account_type" to "servicer", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["GET /app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}"""

        // The contact picker sends this for a new borrower while the unified share flow is off.
        val request = ContactPickerLauncher(contactType = ContactType.BORROWER)
        val share = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(app, ShareActivity::class.java).putExtra(ContactPickerLauncher.EXTRA, request)).setup().get()
        // The activity loads before its form shows, so the test waits until the first name field
        // is on screen.
        backend.waitFor { share.findViewById<View>(R.id.first_name_input).isShown }

        // Without a phone or an e-mail the borrower can't be invited.
        type(share, R.id.first_name_input, "Dana")
        type(share, R.id.last_name_input, "Fox")
        tap(share, R.id.continue_button_new_user)
        // With neither a phone nor an e-mail, the error is set on the e-mail field's
        // TextInputLayout.
        assertEquals("Enter a phone number or an e-mail address", share.findViewById<TextInputLayout>(R.id.email_layout).error.toString())

        type(share, R.id.email_input, "dana.fox@example.com")
        tap(share, R.id.continue_button_new_user)
        tap(share, R.id.add_partner_continue_button)
        tap(share, R.id.email_app_button)
        // The template comes from the backend: first its request is awaited, then a child view in
        // the container.
        backend.waitFor { backend.sent("/app_api/v1/share_app_template").isNotEmpty() }
        // the e-mail's template shows
        val template = share.findViewById<ViewGroup>(R.id.template_container)
        backend.waitFor { template.childCount > 0 }
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, so the HTML's text
        // can be read without rendering it.
        assertTrue(shadowOf(template.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data.contains("invites you to follow your home loan"))
        tap(share, R.id.send_email_button)
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "E-mail sent" }
        val sent = JSONObject(backend.sent("/app_api/v1/send_share_app_email").single().body)
        // to is the typed address, and servicer_guid is the profile answer's guid s-lars, not the
        // session's u-lars.
        assertEquals(listOf("dana.fox@example.com", "s-lars"), listOf(sent.getString("to"), sent.getString("servicer_guid")))
        assertTrue(backend.sent("/app_api/v1/share_data").isNotEmpty())
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Unlike the invitation flow's compound fields, these ids are plain EditTexts and take the
     * text directly.
     */
    private fun type(share: ShareActivity, id: Int, text: String) = share.findViewById<EditText>(id).setText(text)

    /**
     * Each tap is followed by ten waitFor rounds 50 ms apart, so the screen reaches its next step
     * before the next call.
     */
    private fun tap(share: ShareActivity, id: Int) {
        share.findViewById<View>(id).performClick()
        repeat(10) { backend.waitFor { true }; Thread.sleep(50) }
    }
}
