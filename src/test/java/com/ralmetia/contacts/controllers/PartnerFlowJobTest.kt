/*
 * A Robolectric test goes through the partner flow opened by the contacts list's add button. A
 * partner without a first name is refused with an error, and no request is sent. With a first
 * name, the partner is posted once and the pager moves to the photo step. Saving there moves to
 * the last step, and continuing finishes the flow after starting the contact chooser for a result,
 * seeded with the new partner's guid. Clicks go through `clickable`, which skips views that repeat
 * an id without taking clicks.
 */
package com.ralmetia.contacts.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import app.core.SessionStorage
import app.share.ContactPickerLauncher
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import com.ralmetia.share.controllers.ChooseContactActivity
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

@RunWith(RobolectricTestRunner::class)
class PartnerFlowJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aNewPartnerIsSavedAndTheFlowClosesOnSharingWithThem() {
        // Robolectric gives an activity its display (the phone mockup is sized to it) only so.
        System.setProperty("robolectric.createActivityContexts", "true")
        // The property is cleared in `finally` so it cannot carry into other tests running in the
        // same JVM, even when this test fails.
        try {
            SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
                "contact_id" to "201", "account_type" to "servicer", "user_has_contacts" to "true", "user_has_cobrand" to "true",
                "allowCreatePartner" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
            // This key names the method as well as the path, as in the shared start answers.
            backend.answers["GET /app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}"""

            // The contacts list's add button opens the partner flow.
            val contacts = Robolectric.buildActivity(TabbedContactsActivity::class.java).setup().get()
            // The toolbar button with this id is the add button that opens the flow.
            contacts.findViewById<View>(R.id.toolbar_filter).performClick()
            val flow = Robolectric.buildActivity(PartnerFlowActivity::class.java, next(contacts)).setup().get()
            // The test waits until the first step's fields are present before typing into them.
            backend.waitFor { flow.findViewById<View>(R.id.firstNameInput) != null }

            // Without a first name the partner is not saved.
            type(flow, R.id.lastNameInput, "Moss")
            type(flow, R.id.phoneInput, "(201) 555-0123")
            type(flow, R.id.emailInput, "erin.moss@example.com")
            clickable(flow.window.decorView, R.id.nextButton).performClick()
            // The error is read from the layout that wraps the first-name field.
            assertEquals("Please enter a first name", flow.findViewById<TextInputLayout>(R.id.firstNameLayout).error.toString())
            // Nothing is posted while the form is invalid.
            assertTrue(backend.sent("/app_api/v1/contact/partner").isEmpty())

            type(flow, R.id.firstNameInput, "Erin")
            clickable(flow.window.decorView, R.id.nextButton).performClick()
            val pager = flow.findViewById<ViewPager>(R.id.viewPager)
            backend.waitFor { pager.currentItem == 1 }
            // `single()` also checks that exactly one partner request has been sent so far.
            val sent = JSONObject(backend.sent("/app_api/v1/contact/partner").single().body)
            assertEquals(listOf("Erin", "Moss", "erin.moss@example.com"), listOf("first_name", "last_name", "email").map { sent.getString(it) })

            // The photo step saves the partner again; the last step shares the app with them and closes the flow.
            clickable(flow.window.decorView, R.id.save_button).performClick()
            // The photo step's save leaves the pager on page 2, the last step.
            backend.waitFor { pager.currentItem == 2 }
            clickable(flow.window.decorView, R.id.continue_button_page_4).performClick()
            backend.waitFor { flow.isFinishing }
            // The chooser is started for a result, so it is taken from the for-result queue, not
            // from `nextStartedActivity`.
            val share = shadowOf(flow).nextStartedActivityForResult
            assertEquals(ChooseContactActivity::class.java.name, share.intent.component?.className)
            // The new partner's guid is passed as the chooser's initial contact.
            assertEquals("p-erin", share.intent.getParcelableExtra<ContactPickerLauncher>("SHARE_EXTRA")!!.initialContactId!!.guid)
        } finally {
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    private fun next(from: android.app.Activity): Intent {
        var next: Intent? = null
        backend.waitFor { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    private fun type(flow: PartnerFlowActivity, id: Int, text: String) = flow.findViewById<EditText>(id).setText(text)

    /** The view with [id] that takes clicks (the phone mockup repeats some of the flow's ids). */
    private fun clickable(v: View, id: Int): View = findClickable(v, id) ?: error("no clickable view $id")

    /**
     * The search is depth-first: the view itself comes first, then its children in order.
     */
    private fun findClickable(v: View, id: Int): View? = when {
        // A view with the id but no click listener is passed over, and its children are still
        // searched.
        v.id == id && v.hasOnClickListeners() -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findClickable(v.getChildAt(it), id) }
        else -> null
    }
}
