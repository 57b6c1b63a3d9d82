/*
 * Queries the app's caller-id content provider as a dialer would. A servicer session is stored,
 * and two borrower contacts are put straight into the provider's contact cache. The directories
 * query must then describe the directory, and phone lookups return null until the caller-id
 * preference is turned on. Once it is on, numbers written in other formats still match the cached
 * contact, and an unknown number gives an empty result.
 */
package com.ralmetia.callerid

import android.net.Uri
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.SessionStorage
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.Preferences
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class CallerIdJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()
    private val authority = "com.ralmetia.loans.client.sn_caller_id.s__45252"

    /** The dialer's lookup of an incoming number: the names of the rows the directory answers, null for no answer. */
    private fun lookup(number: String): List<String>? =
        app.contentResolver.query(Uri.parse("content://$authority/phone_lookup/" + Uri.encode(number)),
            arrayOf("_id", "display_name", "label"), null, null, null)?.use { c ->
            List(c.count) { c.moveToPosition(it); c.getString(1) + " (" + c.getString(2) + ")" }
        }

    @Test
    fun theDialerGetsTheCachedContactOfAKnownNumberAndNothingForAnUnknownOne() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The provider object is taken from the client so its cache can be filled directly.
        val provider = app.contentResolver.acquireContentProviderClient(authority)!!.localContentProvider as CallerIDProvider
        // The borrowers of the officer's loans, as the app keeps them once it has loaded them.
        provider.contactsCache.putContacts(ContactType.BORROWER, listOf(
            Contact.Contact(ContactId(ContactType.BORROWER, "c-bella"), "Bella", "Brown", phone = "(555) 010-0101"),
            Contact.Contact(ContactId(ContactType.BORROWER, "c-carl"), "Carl", "Diaz", phone = "555-010-0102")))

        val directory = app.contentResolver.query(Uri.parse("content://$authority/directories"),
            arrayOf("displayName", "typeResourceId", "exportSupport"), null, null, null)!!
        directory.moveToFirst()
        // Every column is read as a string, so the resource id is compared in its decimal text
        // form.
        assertEquals(listOf("Loans", R.string.directory_resource_id.toString(), "1"), List(3) { directory.getString(it) })

        // Before the preference is set, the lookup yields no cursor at all.
        assertNull(lookup("+1 555-010-0102"))
        Preferences(app).putBoolean(DocRefreshFlag.CALLER_ID_ENABLED, true)
        // A +1 prefix and spacing still match the stored 555-010-0102.
        assertEquals(listOf("Carl Diaz (Loans)"), lookup("+1 555-010-0102"))
        // Bare digits match the contact stored as (555) 010-0101.
        assertEquals(listOf("Bella Brown (Loans)"), lookup("5550100101"))
        assertEquals(emptyList<String>(), lookup("(555) 010-9999"))
    }
}
