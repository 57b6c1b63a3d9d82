package com.ralmetia.contacts.controllers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.contacts.ShareContactsFragment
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContactsListJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun contactsAreListedPerTabAndASearchNarrowsThem() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
            "account_type" to "servicer", "user_has_contacts" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/api/v1/contacts/sync"] = """{"company_type":null,"status":"complete","message":""}"""
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","id":"201","contact_type":"servicer",
            "first_name":"Lars","last_name":"Olsen","company_name":"Acme Lending","nmls":"12345"}"""
        backend.answers["getProfile"] = """{"data":{"user":{"__typename":"User","servicer":{"__typename":"Servicer",
            "name":"Lars Olsen"}}}}"""
        backend.answers["getTeamMember"] = """{"data":{"app_user":{"__typename":"AppUser","team_members":null}}}"""

        val contacts = Robolectric.buildActivity(TabbedContactsActivity::class.java).setup().get()
        val pager = contacts.findViewById<ViewPager>(R.id.viewPager)
        backend.waitFor { pager.adapter != null }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, contacts.findViewById<View>(R.id.go_to_go_server).visibility)
        // Prospects, clients (app users and prospects), the team
        waitForRows(contacts, listOf("Dana Fox"), listOf("Bella Brown", "Carl Diaz", "Dana Fox"), listOf("Lars Olsen"))

        contacts.findViewById<EditText>(R.id.sn_search_text_view).setText("car")
        waitForRows(contacts, emptyList(), listOf("Carl Diaz"), emptyList())
        assertTrue(backend.sent("getAppUsers").any { "\"nameStartsWith\":\"car\"" in it.body })
    }

    /** Runs the app (moving its clock, so the lists lay out) until each tab's list shows [rows]. */
    private fun waitForRows(contacts: TabbedContactsActivity, vararg rows: List<String>) {
        var shown: List<List<String>> = emptyList()
        try {
            backend.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                shown = contacts.supportFragmentManager.fragments.filterIsInstance<ShareContactsFragment>()
                    .map { texts(it.requireView().findViewById<RecyclerView>(R.id.contactsRecycler)) }
                shown == rows.toList()
            }
        } catch (e: AssertionError) {
            throw AssertionError("rows shown: $shown", e)
        }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
