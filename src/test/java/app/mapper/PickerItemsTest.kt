/*
 * Parses a BorrowerContextPickerQuery answer that has one row of each kind and checks that
 * toResponseItems turns the rows, in order, into picker rows. The PickerRow alias keeps the row
 * model apart from borrower.BorrowerContext, the id that a card's guid and guidType become.
 */
package app.mapper

import borrower.BorrowerContext
import model.BorrowerContext as PickerRow
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.BorrowerContextPickerQuery

/** The borrower context picker's answer becomes its rows, in server order; unknown rows are dropped. */
class PickerItemsTest {

    /**
     * Only guid and guidType vary between cards; the display fields are shared.
     */
    private fun card(guid: String, guidType: String) =
        """{"__typename":"PropertyCard","title":"12 Main St","subtitle":"Refinance","description":"Closing",
            "alertCount":2,"accentColor":"#00AA00","guid":"$guid","guidType":"$guidType"}"""

    @Test
    fun rowsMapToPickerItemsAndGroupsKeepTheirRows() {
        // There are six rows. The Banner row has no fields and is expected to be dropped.
        val items = BorrowerContextPickerQuery("u1").parse(Buffer().writeUtf8(
            """{"data":{"contextPicker":[
                {"__typename":"Title","title":"Your loans","headingLevel":null,"count":null,"countColor":null},
                ${card("L1", "Loan")},
                {"__typename":"SmallButton","title":"New application","icon":"home-loan","action":"createNewLoanApp",
                  "actionIcon":null,"wrapInCard":true,"style":null,"cardColor":null},
                {"__typename":"Spacer","space":16.0},
                {"__typename":"Banner"},
                {"__typename":"ContextGroup","title":"Past","rows":[${card("A1", "loan_app")}]}]}}""")).toResponseItems()

        assertEquals(PickerRow.Title("Your loans"), items[0])
        // guidType "Loan" becomes a LOAN context carrying the card's guid.
        assertEquals(PickerRow.Picker("12 Main St", "Refinance", "Closing", 2, "#00AA00",
            BorrowerContext(BorrowerContext.BorrowerContextType.LOAN, "L1")), items[1])
        // A SmallButton becomes a Loan row holding only its title and icon; its action is not
        // carried over.
        assertEquals(PickerRow.Loan("New application", "home-loan"), items[2])
        assertEquals(PickerRow.Spacer(16.0), items[3])
        val group = items[4] as PickerRow.ContextGroup
        // Six rows in and five items out: only the Banner is missing, and the other rows keep
        // their order.
        assertEquals(5, items.size)
        assertEquals("Past", group.title)
        // A group's rows are mapped the same way, and guidType "loan_app" becomes LOAN_APP.
        assertEquals(BorrowerContext(BorrowerContext.BorrowerContextType.LOAN_APP, "A1"),
            (group.childContexts.single() as PickerRow.Picker).contextId)
    }
}
