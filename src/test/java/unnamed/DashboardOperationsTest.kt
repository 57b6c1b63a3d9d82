/*
 * Parses dashboard query answers and checks that list entries reach their content through nested
 * fragments. It also checks that an entry of an unlisted typename has no item fragment, that the
 * main query sends loanGuid as its only variable, and that a null nodes list stays null.
 */
package unnamed

import com.apollographql.apollo.api.Input
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The borrower dashboard's list operations read their JSON answers (groups of entries, nodes). */
class DashboardOperationsTest {

    @Test
    fun groupsAndNodesAreReadWithTheirEntries() {
        val main = BorrowerDashboardMainQuery(loanGuid = Input.optional("loan-1")).parse(Buffer().writeUtf8(
            """{"data":{"groups":[{"__typename":"DashboardGroup","items":[
                {"__typename":"Title","title":"Your tasks","headingLevel":"h2","count":3,"countColor":null},
                {"__typename":"Unknown"}]}]}}"""))
        val items = main.data!!.groups!![0].items!!
        assertEquals("Your tasks", items[0]!!.fragments.item!!.fragments.titleFragment!!.title)
        assertEquals(3, items[0]!!.fragments.item!!.fragments.titleFragment!!.count)
        // An entry of a kind the list does not show has no fragment.
        assertNull(items[1]!!.fragments.item)
        assertEquals(mapOf("loanGuid" to "loan-1"), BorrowerDashboardMainQuery(loanGuid = Input.optional("loan-1")).variables().valueMap())

        val details = BorrowerDashboardLoanDetailsQuery("loan-1").parse(Buffer().writeUtf8(
            """{"data":{"nodes":[{"__typename":"Spacer","space":12.0}]}}"""))
        // On the loan-details query the item fragment is read without a null check, unlike the
        // main query's nullable item, and the spacer's Double is compared with zero tolerance.
        assertEquals(12.0, details.data!!.nodes!![0].fragments.item.fragments.spacerFragment!!.space, 0.0)
        assertNull(BorrowerDashboardLoanProgressQuery().parse(Buffer().writeUtf8("""{"data":{"nodes":null}}""")).data!!.nodes)
    }
}
