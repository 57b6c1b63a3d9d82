/*
 * Each test builds its inputs from literal JSON or constructors, so no test depends on another.
 * The first test covers how a CreditOrderStatus reports completed, failed or successful and which
 * message it exposes, and how the reports answer picks each report's id. The second covers how the
 * credit mutations write their variables, what the query document holds and how an answer is
 * parsed, including a null result. The third covers Borrower's derived name and initials and what
 * update copies.
 */
package credit

import app.borrower.Borrower
import app.loan.model.AuthorizationStatus
import app.loan.model.BorrowerType
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.RequestCreditAuthMutation
import unnamed.SendCreditAuthReminderMutation

/** Credit order status rules, the reports answer, and the credit v2 mutations' variables and answers. */
class CreditRulesTest {

    @Test
    fun statusEndsOnCompleteOrFailure() {
        // A status built with its defaults is not yet completed.
        assertFalse(CreditOrderStatus().completed)
        assertTrue(CreditOrderStatus.parser(JSONObject("""{"status":"complete","progress":100}""")).success)
        // A "local_error" status at progress 100 is completed but failed, so full progress alone
        // does not make success.
        val failed = CreditOrderStatus("local_error", "Something went wrong", 100)
        assertTrue(failed.completed && failed.isFailed && !failed.success)
        assertEquals("Something went wrong", failed.errorMessage)
        assertEquals("Pulling", CreditOrderStatus("pending", "Pulling").progressMessage)

        val reports = CreditReportsResponse.parser(JSONObject("""{"credit_reports":[
            {"id":"42","guid":"r-1","bureau":"Equifax","has_pdf":true},{"id":"43","has_pdf":false}]}""")).creditReports
        // reportId prefers guid: the first report gives "r-1", and the second has no guid so it
        // falls back to its id "43".
        assertEquals(listOf("r-1", "43"), reports.map { it.reportId })
        assertEquals(listOf(true, false), reports.map { it.isViewable() })
    }

    @Test
    fun mutationsWriteTheirVariablesAndReadSuccess() {
        // The first enum constant is used so the test does not rest on which borrower types exist.
        val request = RequestCreditAuthMutation("loan-1", listOf(BorrowerType.values().first()), "Please authorize")
        val vars = JSONObject(request.variables().marshal())
        assertEquals("loan-1", vars.getString("loanGuid"))
        // The borrower type is written as its rawValue, not its Kotlin name.
        assertEquals(BorrowerType.values().first().rawValue, vars.getJSONArray("borrowerTypes").getString(0))
        assertTrue(request.queryDocument().contains("creditAuthRequest(loanGuid: \$loanGuid"))

        val ok = request.parse(Buffer().writeUtf8("""{"data":{"creditAuthRequest":{"__typename":"Result","success":true}}}"""))
        assertTrue(ok.data!!.creditAuthRequest!!.success)
        // A null creditAuthReminder parses to null rather than failing, while data itself is still
        // present.
        val none = SendCreditAuthReminderMutation("loan-1").parse(Buffer().writeUtf8("""{"data":{"creditAuthReminder":null}}"""))
        assertNull(none.data!!.creditAuthReminder)
    }

    @Test
    fun borrowerAndSsnFormatting() {
        val ann = Borrower("Ann", "Lee", "123456789", "01-02-1980", AuthorizationStatus.NONE, BorrowerType.BORROWER)
        assertEquals("Ann Lee", ann.fullName)
        assertEquals("AL", ann.placeholderText)
        // update takes the other borrower's names and status but keeps id BORROWER. An empty last
        // name then gives fullName "Ann" with no trailing space.
        ann.update(Borrower("Ann", "", "987654321", "", AuthorizationStatus.AUTHORIZED, BorrowerType.CO_BORROWER))
        assertEquals("Ann", ann.fullName)
        assertEquals(BorrowerType.BORROWER, ann.id)
        assertEquals(AuthorizationStatus.AUTHORIZED, ann.authorizationStatus)
    }
}
