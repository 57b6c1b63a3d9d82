/*
 * Plays a servicer on the related contacts screen of loan 7. The test links a seller's agent
 * through the select screen and a contacts picker, then unlinks the buyer's agent through its
 * bottom sheet, across a recreation. Every started-for-result screen is built by hand from its
 * recorded intent, and each result is passed back by hand with receiveResult. The checks rest on
 * row texts, the bodies of UpdatePartner and UnlinkPartner, and the view model of the select
 * screen.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.core.SessionStorage
import app.loans.RelatedContactsViewModel
import com.ralmetia.loans.client.R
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
import start.find
import start.tap
import java.time.Duration
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RelatedContactsJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerLinksASellersAgentAndUnlinksTheBuyersAgent() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "edit_loan_related_contacts_on_mobile" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // As the loan sheet's "Related contacts" opens it for loan 1.
        val controller = Robolectric.buildActivity(RelatedContactsMainActivity::class.java,
            Intent(app, RelatedContactsMainActivity::class.java).putExtra("LOAN_GUID", "7")).setup()
        var screen = controller.get()
        var buyer = screen.findViewById<View>(R.id.related_contacts_agent_buyer)
        val seller = screen.findViewById<View>(R.id.related_contacts_agent_seller)
        backend.waitFor { name(buyer) == "Ann Lee" }
        // With no seller's agent on the loan, the seller row shows its add prompt.
        assertEquals("Add seller's agent", name(seller))

        // Link: the seller's agent is picked in the contacts picker ("Choose from my partners").
        seller.performClick()
        // The click starts the select screen for a result. Robolectric records that, and the test
        // builds the screen from the intent.
        val selectIntent = shadowOf(screen).nextStartedActivityForResult
        val select = Robolectric.buildActivity(RelatedContactsAgentSelectActivity::class.java, selectIntent.intent).setup().get()
        select.findViewById<View>(R.id.agent_select_existing).performClick()
        val pickerIntent = shadowOf(select).nextStartedActivityForResult
        // The picker's class is read from the intent by name, so the test need not import it.
        val picker = Robolectric.buildActivity(Class.forName(pickerIntent.intent.component!!.className).asSubclass(Activity::class.java),
            pickerIntent.intent).setup().get()
        // Each poll advances the main looper by 50 ms so posted work runs, until a view with the
        // name appears.
        backend.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); find(picker.window.decorView, "Dana Fox") != null }
        tap(picker.window.decorView, "Dana Fox")
        backend.waitFor { picker.isFinishing }
        // The picker's result code and data are handed back to the select screen by hand.
        shadowOf(select).receiveResult(pickerIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        backend.waitFor { select.isFinishing }
        // single() fails unless exactly one link was sent. buyer_agent false marks it for the
        // seller's slot.
        val link = backend.sent("UpdatePartner").single().body
        assertTrue(link, link.contains("\"partnerGuid\":\"c-dana\"") && link.contains("\"buyer_agent\":false") && link.contains("\"loanGuid\":\"7\""))
        // The seller's agent slot, the one just updated, is read from the answer.
        assertEquals("Gail Hart", ViewModelProvider(select)[RelatedContactsViewModel::class.java].sellersAgent.value?.fullName)

        // The loan now has her as its seller's agent.
        backend.answers["PartnersForLoan"] = JSONObject(File("stubs/backend/seed/graphql/PartnersForLoan.json").readText()).apply {
            // The seed answer's sellersAgent is replaced with the picked partner, so the reload
            // shows her.
            getJSONObject("data").getJSONObject("loan").put("sellersAgent", JSONObject("""{"__typename":"Partner","id":"103",
                "guid":"c-dana","name":"Dana Fox","email":null,"phone":null,"cell_phone":null,"office_phone":null,"photo_url":null}"""))
        }.toString()
        // The main screen gets the select screen's result with code 1221 and no data.
        shadowOf(screen).receiveResult(selectIntent.intent, 1221, null)
        backend.waitFor { name(seller) == "Dana Fox" }

        // Unlink: the buyer's agent's sheet removes her from the loan. A rotation while it is up closes it.
        buyer.performClick()
        backend.waitFor { (screen.supportFragmentManager.findFragmentByTag("UnrelateContactBottomSheet") as? DialogFragment)?.dialog != null }
        // recreate() builds a new activity instance, so the buyer row has to be found again in it.
        screen = controller.recreate().get()
        buyer = screen.findViewById(R.id.related_contacts_agent_buyer)
        // After recreation the unlink sheet must be gone while the buyer is shown again.
        backend.waitFor { name(buyer) == "Ann Lee" && screen.supportFragmentManager.findFragmentByTag("UnrelateContactBottomSheet") == null }
        buyer.performClick()
        backend.waitFor { (screen.supportFragmentManager.findFragmentByTag("UnrelateContactBottomSheet") as? DialogFragment)?.dialog != null }
        (screen.supportFragmentManager.findFragmentByTag("UnrelateContactBottomSheet") as DialogFragment).dialog!!
            .findViewById<View>(R.id.remove_agent).performClick()
        backend.waitFor { name(buyer) == "Add buyer's agent" }
        val unlink = backend.sent("UnlinkPartner").single().body
        // The unlink names the buyer's agent's partner guid with buyer_agent true.
        assertTrue(unlink, unlink.contains("\"partnerGuid\":\"p-ann\"") && unlink.contains("\"buyer_agent\":true"))
    }

    /**
     * Reads the primary text of a contact row: an agent's name or the row's add prompt.
     */
    private fun name(row: View) = row.findViewById<TextView>(R.id.related_contact_item_primary_text).text.toString()
}
