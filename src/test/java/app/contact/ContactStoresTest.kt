/*
 * Checks three contact stores backed by app preferences or disk. These are the recent-contacts
 * list in ContactCache, the per-type paging meta in ContactsMetaStore and the profiles in
 * ProfileCache. It also checks how ContactResult splits links and survives a JSON round trip.
 */
package app.contact

import org.robolectric.RuntimeEnvironment
import app.contacts2.ContactsMetaStore
import app.contacts2.ProfileCache
import app.contacts3.ContactId
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.ContactType
import app.contacts3.Profile
import app.network.RetrofitConverters
import app.paging.ContactPageCount
import model.LicenseEntry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.Preferences

@RunWith(RobolectricTestRunner::class)
class ContactStoresTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun recentContactsKeepThreeNewestWithoutRepeats() {
        // The cache works over real Preferences, so state written here persists within the test.
        val cache = ContactCache(Preferences(context))
        val a = ContactId(ContactType.PARTNER, "a")
        val b = ContactId(ContactType.APP_USER, "b")
        cache.addRecentContact(a)
        cache.addRecentContact(b)
        cache.addRecentContact(ContactId(ContactType.SERVICER, "c"))
        val ids = cache.addRecentContact(a)
        // Adding "a" again moves it to the front instead of repeating it: after a, b, c the list
        // is a, c, b, newest first.
        assertEquals(listOf("a", "c", "b"), ids.map { it.guid })
        // The stored id keeps its contact type, not only its guid.
        assertEquals(ContactType.PARTNER, ids.first().type)
        // A fourth distinct contact still leaves three entries, so the oldest one is dropped.
        assertEquals(3, cache.addRecentContact(ContactId(ContactType.APP_USER, "d")).size)
    }

    @Test
    fun pagingMetaAndProfilesReadBackWhatWasStored() {
        val meta = ContactsMetaStore(Preferences(context))
        meta.putMeta(ContactType.PARTNER, ContactPageCount(40, "cur", 20, true, 2))
        assertEquals(ContactPageCount(40, "cur", 20, true, 2), meta.getMeta(ContactType.PARTNER))
        // A null type clears the meta of every type, including PARTNER.
        meta.clearMeta(null)
        assertNull(meta.getMeta(ContactType.PARTNER))

        val profile = Profile(ContactId(ContactType.SERVICER, "s1", "7"), firstName = "Ann", lastName = "Lee",
            companyName = "Acme", licenses = listOf(LicenseEntry("CA", "NMLS 1")), partner = ContactId(ContactType.PARTNER, "p1"))
        // Each read uses a new ProfileCache, so the profile must come back from disk rather than
        // from memory.
        ProfileCache(context).saveToDisk("code", profile)
        val read = ProfileCache(context).getFromDisk("code")!!
        // fullName joins the first and last names with a space.
        assertEquals("Ann Lee", read.fullName)
        assertEquals(profile.contactId, read.contactId)
        assertEquals(listOf(LicenseEntry("CA", "NMLS 1")), read.licenses)
        assertEquals("p1", read.partner?.guid)
        // An unknown key gives null rather than throwing.
        assertNull(ProfileCache(context).getFromDisk("other"))
    }

    @Test
    fun linksSplitIntoSocialAndWebAndSurviveJson() {
        val result = ContactResult(links = listOf(ContactLink(id = "1", name = "Site", type = "0"), ContactLink(id = "2", name = "Fb", type = "1")))
        // Links of type "0" are expected among the web links and type "1" among the social links.
        assertEquals(listOf("Site"), result.getWebLinks().map { it.name })
        assertEquals(listOf("Fb"), result.getSocialLinks().map { it.name })
        // Writing the result to JSON and parsing it back gives an equal ContactResult.
        assertEquals(result, ContactResult.parser(JSONObject(RetrofitConverters.toJson(result.toJson()))))
    }
}
