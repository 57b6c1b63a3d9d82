/*
 * Robolectric tests check how contacts are listed. The first signs in through `Screens` by tapping
 * and typing visible texts, opens the tabbed contacts screen and expects three tabs with their
 * rows. A search then narrows every tab and sends its prefix in the `getAppUsers` query. The
 * second test serves a changed copy of the loans answer and expects the borrower picker to list
 * the loans' borrowers. `waitForRows` compares the text of each tab's list, in fragment manager
 * order, with the expected lists, moving the clock until they match.
 */
package com.ralmetia.contacts.controllers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.contacts.ShareContactsFragment
import app.contacts3.ContactType
import app.core.SessionStorage
import app.share.ContactPickerLauncher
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import start.Screens
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContactsListJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun contactsAreListedPerTabAndASearchNarrowsThem() {
        val screens = Screens()
        screens.launch()
        // The first tap only opens the sign-in form, recognised by its two texts.
        screens.tap("Sign in") { screens.texts().size == 2 }
        screens.type("E-mail", "lars.officer@example.com")
        screens.type("Password", "lars-pass")
        screens.tap("Sign in") { "Contacts" in screens.texts() }
        screens.tap("Contacts") { screens.top is TabbedContactsActivity }
        val contacts = screens.top as TabbedContactsActivity
        val pager = contacts.findViewById<ViewPager>(R.id.viewPager)
        // The pager's adapter is set asynchronously, so the test waits for it before counting
        // tabs.
        screens.settle(until = { pager.adapter != null })
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, contacts.findViewById<View>(R.id.go_to_go_server).visibility)
        // Prospects, clients (app users and prospects), the team
        waitForRows(contacts, listOf("Dana Fox"), listOf("Bella Brown", "Carl Diaz", "Dana Fox"), listOf("Lars Olsen"))

        contacts.findViewById<EditText>(R.id.sn_search_text_view).setText("car")
        // With "car" typed, only one client still matches; the other two tabs end up empty.
        waitForRows(contacts, emptyList(), listOf("Carl Diaz"), emptyList())
        // The search is sent to the backend as typed, in lower case, as the `nameStartsWith`
        // variable.
        assertTrue(backend.sent("getAppUsers").any { "\"nameStartsWith\":\"car\"" in it.body })
    }

    @Test
    fun theBorrowersToShareWithAreTheLoansBorrowers() {
        val app = RuntimeEnvironment.getApplication()
        // The session is written directly, so no sign-in screen runs; `user_has_loans` is one of
        // the flags it sets.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "contact_id" to "201", "contact_guid" to "c-lars", "servicer_guid" to "s-lars", "user_has_loans" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // the second loan's borrower is Ann Lee, who has no app user
        val loans = JSONObject(File("stubs/backend/seed/rest/GET/app_api/v1/loans.json").readText())
        loans.getJSONArray("loans").getJSONObject(1).apply {
            getJSONObject("loan_borrower").put("first_name", "Ann").put("last_name", "Lee")
            getJSONArray("loan_borrowers").getJSONObject(0).getJSONObject("borrower").put("first_name", "Ann").put("last_name", "Lee")
        }
        backend.answers["/app_api/v1/loans"] = loans.toString()

        // the share sheet's "share with a borrower", then "choose an existing contact"
        val choose = Robolectric.buildActivity(ChooseContactActivity::class.java, Intent(app, ChooseContactActivity::class.java)
            .putExtra(ContactPickerLauncher.EXTRA, ContactPickerLauncher(contactType = ContactType.BORROWER, createNewContact = false))).setup().get()
        // Two lists are passed because the picker holds two list fragments, and the comparison
        // needs the count to match too: the borrowers in the first, nothing in the second.
        waitForRows(choose, listOf("Ann Lee", "Bella Brown"), emptyList())
    }

    /** Runs the app (moving its clock, so the lists lay out) until each tab's list shows [rows]. */
    private fun waitForRows(contacts: FragmentActivity, vararg rows: List<String>) {
        // `shown` lives outside the poll so that a failure can report the last lists seen.
        var shown: List<List<String>> = emptyList()
        try {
            backend.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                shown = contacts.supportFragmentManager.fragments.filterIsInstance<ShareContactsFragment>()
                    .map { texts(it.requireView().findViewById<RecyclerView>(R.id.contactsRecycler)) }
                shown == rows.toList()
            }
        } catch (e: AssertionError) {
            // The backend's `waitFor` gives up with an `AssertionError`, and it is rethrown with
            // the rows last shown attached.
            throw AssertionError("rows shown: $shown", e)
        }
    }

    /**
     * Texts are collected depth-first in child order, and blank texts are dropped, so empty views
     * do not break the comparison.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
