/*
 * Checks the sharing rules in four parts. ProfileShareInfo is parsed from JSON and builds messages
 * for each recipient kind. ShareRequest splits a full name and chooses between a text share and an
 * app share from the contact details set on it. The generated contact info directions must carry
 * arguments that ContactInfoSelectArgs reads back. ViewState must drive the visibility of bound
 * views, and the share answer and email request must map to and from JSON.
 */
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
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.contacts3.ShareAppEmailRequest
import org.robolectric.RuntimeEnvironment
import responses.ShareDataResponse
import share.ViewState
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
        // The {INSTALL_LINK} placeholder is replaced with the link.
        assertEquals("Get the app: https://x.test/app", info.buildMessage(ContactType.BORROWER))
        // Partner text has no placeholder, so the link is appended after a space.
        assertEquals("Partner text https://x.test/app", info.buildMessage(ContactType.PARTNER))
        assertEquals("Hi", info.subjectFor(ContactType.PARTNER))      // no partner subject: the borrower one
        // A null recipient kind gives empty text.
        assertEquals("", info.bodyFor(null))
        assertEquals("Ann Lee", info.footer())
        // Without a link, the text comes back unchanged, with no trailing space.
        assertEquals("Partner text", ProfileShareInfo(partnerText = "Partner text").buildMessage(ContactType.PARTNER))
    }

    @Test
    fun shareFormSplitsNamesAndChoosesHowToSend() {
        val request = ShareRequest()
        // The name splits at its first space: the first word is the first name and everything
        // after it is the last name.
        request.name = "Ann Marie Lee"
        assertEquals("Ann", request.firstName)
        assertEquals("Marie Lee", request.lastName)
        assertFalse(request.isTextShare())
        // The indexed setter writes the phone field, and a phone alone makes it a text share but
        // not an app share.
        request["phone"] = "5551234567"
        assertTrue(request.isTextShare() && !request.isAppShare())
        // Adding an email turns it into an app share, even though the phone is still set.
        request.email = "ann@x.test"
        assertTrue(request.isAppShare())
        // toMap puts each request under "prospects" as a map that carries its email.
        assertEquals("ann@x.test", ProspectsRequest(listOf(request), true).toMap()["prospects"].let { (it as List<*>)[0] as Map<*, *> }["email"])

        val partner = PartnerInput(organizationName = "Acme Realty")
        // With no person's name, the organization name is shown; once a name is set, it takes
        // precedence.
        assertEquals("Acme Realty", partner.displayName())
        partner.name = "Jo Doe"
        assertEquals("Jo Doe", partner.displayName())
    }

    @Test
    fun contactInfoDirectionsCarryTheArgumentsTheScreenReads() {
        // selectEmail = false turns into allowEmail = false, while allowPhone keeps its default of
        // true.
        val bundle: Bundle = NavigationDirections.actionGlobalContactInfoSelection(selectEmail = false).arguments
        assertEquals(ContactInfoSelectArgs(allowEmail = false, allowPhone = true), ContactInfoSelectArgs.fromBundle(bundle))
        // An empty bundle gives the default arguments.
        assertEquals(ContactInfoSelectArgs(), ContactInfoSelectArgs.fromBundle(Bundle()))
    }

    @Test
    fun shareScreenStepsShowTheirViewsAndReadTheAnswers() {
        val owner = object : LifecycleOwner {
            // createUnsafe skips the main-thread check, and the RESUMED state lets the bound
            // observers receive values at once.
            val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
        val views = listOf(View(RuntimeEnvironment.getApplication()), View(RuntimeEnvironment.getApplication()))
        val state = ViewState()
        state.bindAll(owner, views)
        // Before any value is set, every bound view is GONE.
        assertTrue(views.all { it.visibility == View.GONE })
        state.set(true)
        assertTrue(views.all { it.visibility == View.VISIBLE })

        val answer = ShareDataResponse.parser(JSONObject("""{"items": [{"id": "p-1"}, {"id": "p-2"}]}"""))
        assertEquals(listOf("p-1", "p-2"), answer.items.map { it.id })
        // An answer with no items key gives an empty list.
        assertTrue(ShareDataResponse.parser(JSONObject("{}")).items.isEmpty())
        val email = ShareAppEmailRequest("ann@x.test", "lo-1", loanType = "borrower").toMap()
        // partner_guid comes out null when none is given, and loanType is sent as share_type.
        assertEquals(listOf("ann@x.test", "lo-1", null, "borrower"),
            listOf(email["to"], email["servicer_guid"], email["partner_guid"], email["share_type"]))
    }
}
