/*
 * Parses a ViewVoaReportQuery answer from raw JSON with Okio's Buffer and reads the order through
 * its voaOrderFields fragment. It then maps the single account with VoaAccount.mapper. Finally it
 * checks that a null voaOrder parses to null.
 */
package activityfeed2

import app.loan.VoaAccount
import app.loan.VoaTransaction
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.ViewVoaReportQuery

/** A VOA order answer read through its fragment, and its accounts mapped for the report viewer. */
class VoaReportMapperTest {

    @Test
    fun theOrderIsReadThroughItsFragmentAndMissingAmountsReadAsZero() {
        // The JSON carries __typename on each object, as the generated parser expects.
        val response = ViewVoaReportQuery("o1").parse(Buffer().writeUtf8(
            """{"data":{"voaOrder":{"__typename":"VoaOrder","guid":"o1","voaType":"lite","reportReady":true,"reportApproved":false,
               "accountReport":{"__typename":"AccountReport","accounts":[{"__typename":"Account","id":"a1","number":"1234",
               "type":"checking","institution":"Bank","name":"Ann","balance":120.5,"sixtyDayAverageBalance":null,"availableBalance":100.0,
               "nsfCount":1,"owner":"Ann Lee","accountError":null,"transactions":[{"__typename":"Transaction","date":"2024-01-02","amount":-20.0,"description":"Fee"}]}]}}}}"""))
        val order = response.data?.voaOrder?.fragments?.voaOrderFields!!
        // The four order fields are compared as one list, so a mismatch shows every value at once.
        assertEquals(listOf<Any?>("o1", "lite", true, false), listOf(order.guid, order.voaType, order.reportReady, order.reportApproved))

        val account = VoaAccount.mapper(order.accountReport!!.accounts.single())
        // sixtyDayAverageBalance was null in the JSON and is expected as 0.0; every other value
        // passes through unchanged.
        assertEquals(VoaAccount("a1", "1234", "checking", "Bank", "Ann", 120.5, 0.0, 100.0, 1, "Ann Lee", null,
            listOf(VoaTransaction("2024-01-02", -20.0, "Fee"))), account)

        // A null order parses without error and leaves voaOrder null.
        assertNull(ViewVoaReportQuery("o2").parse(Buffer().writeUtf8("""{"data":{"voaOrder":null}}""")).data?.voaOrder)
    }
}
