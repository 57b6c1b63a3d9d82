/*
 * Checks loan-side models, with Robolectric supplying Parcel and org.json. LoanApp is read from
 * server JSON and then restored from its cached JSON string, and Assignment goes through JSON and
 * through a Parcel. Small row, VOA-pair and link models are checked as well.
 */
package app.loan

import android.os.Parcel
import app.contacts3.Contact
import app.contacts3.ContactId
import app.network.RetrofitConverters
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoanCoreModelTest {

    @Test
    fun loanAppReadsItsInfoAndComesBackFromItsCachedMap() {
        val json = JSONObject("""{"guid":"la1","borrower_name":"Ann Lee","started":true,"loan_guid":"",
            "revision_items":[{"id":3,"label":"Income"},{"id":4,"label":"Assets","selectable":false}],
            "history":[{"guid":"la0","completed":true}],"pending_voa_review_count":2,"voa_order_count":1,
            "phase_count":3,"requires_passcode":true,"can_order_credit":true,
            "contact":{"guid":"u1","name":"Ann Lee","last_name":"Lee","title":"Borrower","phone":"5551234"}}""")
        val app = LoanApp.jsonParser(json)
        assertEquals(LoanId(LoanType.LOAN_APP, "la1"), app.loanSpec)
        assertTrue(app.isActive && !app.isDone)
        // An empty loan_guid gives no linked loan.
        assertNull(app.linkedLoan())
        // revisionCount is 2, the number of revision items, including the one marked not
        // selectable.
        assertEquals(2, app.revisionCount)
        assertTrue(app.history().single().isDone)
        assertTrue(app.hasVoaOrders())
        // keys is the set of the borrower name and the guid.
        assertEquals(setOf("Ann Lee", "la1"), app.keys)

        // deserializer reads the string that toJsonString writes, and that string stores
        // abstract_loan_type as the loan type's numeric code.
        val cached = LoanApp.deserializer()(JSONObject(app.toJsonString()))
        assertEquals(LoanType.LOAN_APP.code, JSONObject(app.toJsonString()).getInt("abstract_loan_type"))
        assertEquals(app.revisionItems, cached.revisionItems)
        assertEquals(2, cached.pendingVoaReviewCount())
        assertEquals(3, cached.phaseCount)
        // canViewCreditReports is absent from the source JSON and comes back false.
        assertTrue(cached.requiresPasscode && cached.canOrderCredit && !cached.canViewCreditReports)
        assertEquals("Ann Lee", cached.contact?.info?.displayName())
        // phone comes from the nested contact, and an app without a contact gives an empty string.
        assertEquals("5551234", cached.phone)
        assertEquals("", LoanApp(LoanId(LoanType.LOAN_APP, "la2")).phone)
        // A contact row's subtitle: the role where the kind has one, else the e-mail.
        assertEquals("res:client", Contact.AppUser(ContactId(), title = "res:client", email = "a@x").subtitle)
        assertEquals("p@x", Contact.Prospect(ContactId(), email = "p@x").subtitle)
    }

    @Test
    fun assignmentTravelsAsJsonAndThroughAParcel() {
        val json = JSONObject("""{"guid":"a1","title":"Disclosures","status":"Completed",
            "contact":{"contact_type":"borrower","contact_guid":"c1","full_name":"Ann Lee"},
            "action_options":[{"type":"esign","label":"Sign"},{"type":"view","label":"View"}]}""")
        // status Completed counts as complete and not active, and cancelled is not active either.
        val assignment = Assignment.CREATOR.fromJson(json)
        assertTrue(assignment.isComplete())
        assertFalse(assignment.isActive())
        assertFalse(Assignment(status = "cancelled").isActive())
        assertEquals(listOf("esign", "view"), assignment.actionOptions.map { it.type })

        // Writing with toJson and reading back with fromJson must give an equal assignment,
        // contact and action options included.
        val again = Assignment.fromJson(JSONObject(RetrofitConverters.toJsonString(assignment.toJson())))
        assertEquals(assignment, again)

        val parcel = Parcel.obtain()
        assignment.writeToParcel(parcel, 0)
        // The read position must go back to 0 after writing, or createFromParcel would read from
        // the end.
        parcel.setDataPosition(0)
        assertEquals(assignment, Assignment.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun rowsVoaPairsAndLinks() {
        val group = DocFolder.GroupToggleAction(title = "Docs")
        group.setId("group42")
        // setId keeps the group prefix in id, so the number is found by stripping it.
        assertEquals("42", group.id.removePrefix("group"))
        // Level.from maps the lower-case name to the enum, and Style.from(null) falls back to
        // NORMAL.
        assertEquals(DocFolder.AlertAction.Level.WARNING, DocFolder.AlertAction.Level.from("warning"))
        assertEquals(DocFolder.KeyValueItem.Style.NORMAL, DocFolder.KeyValueItem.Style.from(null))

        // A pair built from a LOAN_APP id fills loanApp and leaves loan null.
        val appPair = VoaPair(LoanId(LoanType.LOAN_APP, "la1"))
        assertNull(appPair.loan)
        assertEquals("la1", appPair.loanApp?.guid)

        val link = DocumentLinkResult.parser(JSONObject("""{"url":"https://x/doc.pdf","provider":"pdf"}"""))
        // This pdf link is expected to be completable on mobile and to need no second factor.
        assertTrue(link.canCompleteOnMobile && !link.requiresTwoFactor)
    }
}
