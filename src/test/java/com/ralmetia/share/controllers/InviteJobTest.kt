/*
 * Runs the unified share flow's invitation screens under Robolectric against the backend rule. One
 * test goes from the contacts list's button into the flow and invites a borrower by e-mail, first
 * with a refused address and then a good one; the other opens the partner search and types a
 * query. RxJava's global error handler is swapped before each test to collect errors no subscriber
 * handled, and reset after, so the handler never outlives its test. Text goes into each field's
 * inner snui_input_edit_text, and share moves focus to the note before tapping the share button.
 */
package com.ralmetia.share.controllers

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.core.SessionStorage
import com.ralmetia.contacts.controllers.TabbedContactsActivity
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
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class InviteJobTest {

    @get:Rule
    val backend = AppBackend()

    /** Errors that no subscriber handled: on a device they end the app. */
    private val crashes = mutableListOf<Throwable>()

    /**
     * Replaces RxJava's default handler, which rethrows such errors, so they are collected and a
     * test can assert the list is empty.
     */
    @Before
    fun catchCrashes() = RxJavaPlugins.setErrorHandler { crashes += it }

    /**
     * Restores RxJava's default handler so one test's list never receives another test's errors.
     */
    @After
    fun release() = RxJavaPlugins.reset()

    @Test
    fun aBorrowerIsInvitedByEmailFromTheContactsList() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
            "contact_id" to "201", "account_type" to "servicer", "user_has_contacts" to "true",
            "unified_share_flow_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["GET /app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}"""

        // The contacts list's share button opens the invitation flow once the profile is in.
        val contacts = Robolectric.buildActivity(TabbedContactsActivity::class.java).setup().get()
        // The button is in the layout before it can start anything, so the wait is on its click
        // listener, not on its presence.
        backend.waitFor { contacts.findViewById<View>(R.id.toolbar_filter).hasOnClickListeners() }
        contacts.findViewById<View>(R.id.toolbar_filter).performClick()
        // Robolectric doesn't launch started activities; the intent the contacts list started for
        // a result is taken here and replayed into a fresh flow activity.
        val started = shadowOf(contacts).nextStartedActivityForResult.intent
        val flow = Robolectric.buildActivity(UnifiedShareFlowActivity::class.java, started).setup().get()
        backend.waitFor { flow.findViewById<View>(R.id.share_email) != null }
        // Ten rounds of waitFor with 50 ms sleeps give pending work about half a second to settle
        // before typing.
        repeat(10) { backend.waitFor { true }; Thread.sleep(50) }

        // A mistyped address is refused.
        type(flow, R.id.share_name, "Dana Fox")
        // The address has no dot after the at sign; refusing it must send no prospects request and
        // show the error under the field.
        type(flow, R.id.share_email, "dana.fox@example")
        share(flow)
        assertTrue(backend.sent("/api/v1/prospects").isEmpty())
        assertEquals(View.VISIBLE, flow.findViewById<View>(R.id.share_email_error).visibility)

        type(flow, R.id.share_email, "dana.fox@example.com")
        share(flow)
        backend.waitFor { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        // single() also proves the refused attempt sent nothing.
        val sent = JSONObject(backend.sent("/api/v1/prospects").single().body)
        assertEquals(true, sent.getBoolean("send_invite_email"))
        val prospect = sent.getJSONArray("prospects").getJSONObject(0)
        // The name typed into one field is split at the space: "Dana Fox" becomes first_name Dana
        // and last_name Fox.
        assertEquals(listOf("Dana", "Fox", "dana.fox@example.com"), listOf("first_name", "last_name", "email").map { prospect.getString(it) })
    }

    @Test
    fun aPartnerIsLookedUpForTheInvitation() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
            "contact_id" to "201", "account_type" to "servicer", "chatEnabled" to "true", "user_has_cobrand" to "true",
            "unified_share_flow_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        val flow = Robolectric.buildActivity(UnifiedShareFlowActivity::class.java).setup().get()
        backend.waitFor { flow.findViewById<View>(R.id.share_include_partner)?.isShown == true }
        flow.findViewById<View>(R.id.share_include_partner).performClick()
        backend.waitFor { flow.findViewById<View>(R.id.share_flow_partner_search) != null }
        flow.findViewById<View>(R.id.share_flow_partner_search).findViewById<EditText>(R.id.sn_search_text_view).setText("ann")
        repeat(10) { backend.waitFor { true }; Thread.sleep(50) }
        // The query runs for about half a second; the test passes only if no error reached
        // RxJava's global handler meanwhile.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Each field is a compound view; the text goes into its inner EditText, focused first so the
     * field sees it as typed input.
     */
    private fun type(flow: Activity, field: Int, text: String) = flow.findViewById<View>(field).findViewById<EditText>(R.id.snui_input_edit_text).run {
        requestFocus()
        setText(text)
    }

    /** Moves on to the note (the field typed in checks what it holds), then taps the share button. */
    private fun share(flow: Activity) {
        flow.findViewById<View>(R.id.note_input).findViewById<EditText>(R.id.snui_input_edit_text).requestFocus()
        flow.findViewById<View>(R.id.share_app_button).performClick()
        // One waitFor round after the tap lets the click's work start before the caller checks the
        // backend.
        backend.waitFor { true }
    }

}
