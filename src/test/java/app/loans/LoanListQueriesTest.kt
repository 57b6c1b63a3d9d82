/*
 * Reads the loan list's answers through each operation's own parser. These are the paged loans
 * query, the filtered count query, the REST LoanAppStatusResponse converter, and the loan-details
 * query. The details answer is then turned into list items by mapDetailsWithTasks. The answers are
 * built by hand, with nulls and an unknown row type, to test the edge cases.
 */
package app.loans

import app.graphql.LoansQuery
import app.loan.DocFolder.AlertAction
import app.loan.DocFolder.DividerAction
import app.loan.DocFolder.KeyValueItem
import app.loan.LoanAppStatusResponse
import app.mapper.mapDetailsWithTasks
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.FilteredLoanCountQuery
import unnamed.LoanDetailsQuery

/** The loan list's GraphQL answers and REST status answer, read through their own parsers. */
class LoanListQueriesTest {

    @Test
    fun pagesCountsAndStatusAreReadFromTheirAnswers() {
        // The second edge is JSON null, and each node carries the loan's raw fields under "json".
        val page = LoansQuery().parse(Buffer().writeUtf8(
            """{"data":{"loans":{"__typename":"LoanConnection","totalCount":41,
               "pageInfo":{"__typename":"PageInfo","endCursor":"c20","hasNextPage":true},
               "edges":[{"__typename":"LoanEdge","node":{"__typename":"Loan","json":{"loan_guid":"L1","loan_amount":250000}}},null]}}}"""))
        val loans = page.data!!.loans!!
        assertEquals(41, loans.totalCount)
        assertEquals("c20", loans.pageInfo.endCursor)
        // node.json is exposed as a JSONObject, so callers read loan fields such as loan_guid by
        // key.
        assertEquals("L1", loans.edges!![0]!!.node.json.getString("loan_guid"))
        // A null edge stays null in the list rather than being dropped, so indices match the
        // server's.
        assertNull(loans.edges!![1])

        val count = FilteredLoanCountQuery().parse(Buffer().writeUtf8(
            """{"data":{"loanCount":{"__typename":"LoanCount","totalCount":7}}}"""))
        assertEquals(7, count.data!!.loanCount!!.totalCount)

        // The converter reads the REST body directly from a ResponseBody.
        val status = LoanAppStatusResponse.converter.convert(
            """{"loan_app_id":"","editable":true,"has_loan_object":true}""".toResponseBody())!!
        // An empty loan_app_id gives a null loanId rather than a LoanId with an empty guid.
        assertNull(status.loanId)
        assertEquals(true, status.editable)
        // A default response has hasLoanObject false.
        assertFalse(LoanAppStatusResponse().hasLoanObject)
    }

    @Test
    fun loanDetailsRowsBecomeItemsInServerOrder() {
        // There are four rows: a key-value row with two entries, a header, a divider and a type
        // the client does not know.
        val response = LoanDetailsQuery().parse(Buffer().writeUtf8(
            """{"data":{"loanDetails":{"__typename":"LoanDetailsResult",
               "loanDetailsContext":{"__typename":"LoanDetailsContext","appUserGuid":"u1","loanGuid":"L1",
                 "loanAppGuid":null,"loanDocFolderGuid":null,"canUploadDocs":true},
               "loanDetailsRows":[
                 {"__typename":"LoanDetailsKeyValues","keyValues":[
                   {"__typename":"KeyValue","key":"Rate","value":"6%","type":"bold"},
                   {"__typename":"KeyValue","key":"Term","value":"30y","type":null}]},
                 {"__typename":"LoanDetailsHeader","title":"Tasks","type":"warning","headerLoanGuid":"L1",
                   "loanAppGuid":null,"badgeCount":2},
                 {"__typename":"LoanDetailsDivider","placeholder":null},
                 {"__typename":"SomethingNew"}]}}}"""))
        // The key-value row expands to two items. "bold" maps to BOLD and a null type to NORMAL.
        // The header becomes an AlertAction with its level and badgeCount, and the divider becomes
        // DividerAction(true) despite its null placeholder. The unknown row becomes a default
        // KeyValueItem rather than being dropped, and server order is kept throughout.
        assertEquals(
            listOf(
                KeyValueItem("Rate", "6%", KeyValueItem.Style.BOLD),
                KeyValueItem("Term", "30y", KeyValueItem.Style.NORMAL),
                AlertAction(title = "Tasks", level = AlertAction.Level.WARNING, count = 2),
                DividerAction(true),
                KeyValueItem()
            ),
            response.mapDetailsWithTasks()
        )
    }
}
