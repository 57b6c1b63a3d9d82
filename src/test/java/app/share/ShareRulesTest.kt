package app.share

import android.os.Bundle
import app.contacts3.ContactType
import args.ContactInfoSelectArgs
import navigation.NavigationDirections
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sharing content per recipient kind, the share form's rules and the contact info arguments. */
@RunWith(RobolectricTestRunner::class)
class ShareRulesTest {

    @Test
    fun sharingContentPicksTheRecipientKindAndPutsInTheLink() {
        val info = ProfileShareInfo.parser(JSONObject("""{
            "borrower": {"text": "Get the app: {INSTALL_LINK}", "subject": "Hi"},
            "partner": {"text": "Partner text"},
            "footer": "Ann Lee", "link": "https://x.test/app"}"""))
        assertEquals("Get the app: https://x.test/app", info.buildMessage(ContactType.BORROWER))
        assertEquals("Partner text https://x.test/app", info.buildMessage(ContactType.PARTNER))
        assertEquals("Hi", info.subjectFor(ContactType.PARTNER))      // no partner subject: the borrower one
        assertEquals("", info.bodyFor(null))
        assertEquals("Ann Lee", info.footer())
        assertEquals("Partner text", ProfileShareInfo(partnerText = "Partner text").buildMessage(ContactType.PARTNER))
    }

    @Test
    fun shareFormSplitsNamesAndChoosesHowToSend() {
        val request = ShareRequest()
        request.name = "Ann Marie Lee"
        assertEquals("Ann", request.firstName)
        assertEquals("Marie Lee", request.lastName)
        assertFalse(request.isTextShare())
        request["phone"] = "5551234567"
        assertTrue(request.isTextShare() && !request.isAppShare())
        request.email = "ann@x.test"
        assertTrue(request.isAppShare())
        assertEquals("ann@x.test", ProspectsRequest(listOf(request), true).toMap()["prospects"].let { (it as List<*>)[0] as Map<*, *> }["email"])

        val partner = PartnerInput(organizationName = "Acme Realty")
        assertEquals("Acme Realty", partner.displayName())
        partner.name = "Jo Doe"
        assertEquals("Jo Doe", partner.displayName())
    }

    @Test
    fun contactInfoDirectionsCarryTheArgumentsTheScreenReads() {
        val bundle: Bundle = NavigationDirections.actionGlobalContactInfoSelection(selectEmail = false).arguments
        assertEquals(ContactInfoSelectArgs(allowEmail = false, allowPhone = true), ContactInfoSelectArgs.fromBundle(bundle))
        assertEquals(ContactInfoSelectArgs(), ContactInfoSelectArgs.fromBundle(Bundle()))
    }
}
