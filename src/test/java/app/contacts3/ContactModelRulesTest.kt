/*
 * Checks the contact models' derived fields and the JSON readers and writers around them, with
 * Robolectric supplying working org.json classes. Each test builds models directly or from JSON
 * literals and asserts what a getter derives. The cases cover split names, display-name fallbacks,
 * deduplicated phone lists, parsed ids, profile fields and the map a user is written into.
 */
package app.contacts3

import app.loan.LoanId
import app.loan.LoanType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactModelRulesTest {

    @Test
    fun namesSplitAndDisplayFallBack() {
        // With name Ann Marie Lee and lastName Lee, firstName is the name with the trailing last
        // name cut off, leaving Ann Marie. displayName keeps the full name.
        val user = Contact.AppUser(ContactId(ContactType.APP_USER, "g"), name = "Ann Marie Lee", lastName = "Lee")
        assertEquals("Ann Marie", user.firstName)
        assertEquals("Ann Marie Lee", user.displayName)
        // When lastName is not the tail of name nothing is cut, so Ann with lastName Smith stays
        // Ann.
        assertEquals("Ann", Contact.AppUser(ContactId(), name = "Ann", lastName = "Smith").firstName)
        assertEquals("Jo Doe", Contact.Contact(ContactId(), firstName = "Jo", lastName = "Doe").displayName)
        // A blank first name is dropped, so displayName is just Doe with no leading space.
        assertEquals("Doe", Contact.Contact(ContactId(), firstName = " ", lastName = "Doe").displayName)
        assertEquals("Recent", Contact.Title("Recent").displayName)
        // An Offer trims the person's name and splits it at the last space into Ann B. and Lee.
        // Its single phone becomes a one-item phones list.
        val offer = Contact.Offer(ContactId(), true, app.loan.LoanParticipant.Person(name = " Ann B. Lee ", phone = "555"))
        assertEquals("Ann B." to "Lee", offer.firstName to offer.lastName)
        assertEquals("Ann B. Lee", offer.displayName)
        assertEquals(listOf("555"), offer.phones)
        // A one-word name gives an empty last name.
        assertEquals("Ann" to "", Contact.Offer(ContactId(), false, app.loan.LoanParticipant.Person(name = "Ann")).let { it.firstName to it.lastName })
    }

    @Test
    fun jsonMappersReadTypesAndUserMapRoundTrips() {
        // contact_type partner maps to ContactType.PARTNER, and full_name is split to give
        // firstName.
        val plain = ContactFromJsonMapper(JSONObject("""{"contact_type":"partner","contact_guid":"p1","full_name":"Bo Li","email":"b@x"}"""))
        assertEquals(ContactId(ContactType.PARTNER, "p1"), plain.contactId)
        assertEquals("Bo", plain.firstName)
        // With neither key in the object, the parsed id takes the APP_USER type.
        assertEquals(ContactType.APP_USER, ContactUtils.parseTypedContactId(JSONObject("{}"), "t", "g").type)
        val external = ExternalUserFromJsonMapper(JSONObject("""{"guid":"e1","name":"Al"}"""))
        // The JSON has no title field, yet the mapper gives this title.
        assertEquals("res:client", external.title)
        // An explicit JSON null under the key yields null instead of an id.
        assertNull(ContactUtils.parseOptionalContactId(JSONObject("""{"p":null}"""), ContactType.PARTNER, "p"))

        val user = Contact.AppUser(ContactId(ContactType.APP_USER, "u1", "9"), name = "Ann Lee", lastName = "Lee",
            partnerId = ContactId(ContactType.PARTNER, "p2"), defaultLoanId = LoanId(LoanType.LOAN, "l3"), isActive = true)
        // The map uses server field names: guid, partner_guid and loan_guid for the ids, and
        // allow_loan_app_access, which is expected true for this active user.
        val map = UserToMapConverter(user)
        assertEquals("u1", map["guid"])
        assertEquals("p2", map["partner_guid"])
        assertEquals("l3", map["loan_guid"])
        assertEquals(true, map["allow_loan_app_access"])
        // The id built with the third argument 9 counts as persisted, while the same type and guid
        // without it does not.
        assertTrue(ContactUtils.isPersisted(user.contactId))
        assertFalse(ContactUtils.isPersisted(ContactId(ContactType.APP_USER, "u1")))
    }

    @Test
    fun profileFooterFieldsAndPhoneListsReadBack() {
        val json = JSONObject("""{"guid":"s1","current_loan_guid":"L1","onboarding":true,
            "quick_action_settings":["share_app","pricing"],"copyright":"(c) Co","privacy_policy_url":"https://p.test",
            "logos":[{"image_url":"https://l.test/a.png"}],"share_link":null}""")
        // current_loan_guid becomes a LOAN-type LoanId and logos are read as Logo objects. A JSON
        // null share_link stays null, and the absent consumer access URL reads as an empty string.
        val profile = Profile.jsonParser(json)
        assertEquals(LoanId(LoanType.LOAN, "L1"), profile.currentLoan)
        assertEquals(listOf("share_app", "pricing"), profile.quickActionSettings)
        assertEquals(listOf(Profile.Logo("https://l.test/a.png")), profile.logos)
        assertNull(profile.shareLink)
        assertEquals("", profile.consumerAccessUrl)
        // In the round trip, toMap is turned into JSON text and parsed again, and it must keep
        // onboarding and the privacy URL.
        val again = Profile.jsonParser(JSONObject(app.network.RetrofitConverters.toJson(profile.toMap())))
        assertTrue(again.onboarding)
        assertEquals("https://p.test", again.privacyPolicyUrl)
        // Without current_loan_guid, currentLoan is null.
        assertNull(Profile.jsonParser(JSONObject("""{"guid":"s2"}""")).currentLoan)

        // phone and phoneWork hold the same number, and phones lists it once, in first-seen order.
        val user = Contact.AppUser(ContactId(), phone = "555 0101", phoneCell = "555 0102", phoneWork = "555 0101")
        assertEquals(listOf("555 0101", "555 0102"), user.phones)
        assertEquals(emptyList<String>(), Contact.Contact(ContactId()).emails)
        // displayName trims the padded name, and email is the first entry of the emails list.
        val phoneContact = Contact.PhoneContact(ContactId(ContactType.PHONE_CONTACT, "k1"), " Ann Lee ", listOf("a@x.test", "b@x.test"), listOf("+1 (555) 010-3000"))
        assertEquals("Ann Lee", phoneContact.displayName)
        assertEquals("a@x.test", phoneContact.email)
    }
}
