/*
 * Checks how DuFindingResult.DUFinding.mapper turns a DU findings source into titled sections. The
 * source helper builds a fixed finding with a blank string field, three borrowers of which the
 * middle one has no name, one mortgage summary line, the loan fields and an optional report. The
 * first test maps it with a full report and then with none. Titles appear only for sections that
 * have content, while every section key stays present in directListSections.
 */
package app.underwriting

import app.loan2.DuFindingSource
import app.loan2.LoanItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** DU findings turned into titled sections: empty kinds get no title, messages keep their badge. */
class DuFindingRulesTest {

    /**
     * Every item is built with the same typename, "DuItem"; only its label and value vary.
     */
    private fun item(label: String?, value: String?) = LoanItem("DuItem", label, value)

    private fun source(messages: DuFindingSource.Report?) = DuFindingSource(
        "DuFindingSource", "CF-1", "Approve/Eligible", null, "3", null, null, " ",
        listOf(DuFindingSource.DuBorrowerSource("DuBorrower", "Ann Lee"), DuFindingSource.DuBorrowerSource("DuBorrower", null),
            DuFindingSource.DuBorrowerSource("DuBorrower", "Bo Lee")),
        DuFindingSource.Item("DuMortgage", listOf(DuFindingSource.Summary("DuItem",
            DuFindingSource.Summary.Fragments(item("Note rate", "6.5%"))))),
        DuFindingSource.SourceItem("DuLoan", "01", "Purchase", null, null, 360),
        null, messages
    )

    @Test
    fun sectionsAndTitlesFollowContent() {
        // Incomes are empty and assets are null, so neither section gets a title; the second
        // detail has no text.
        val report = DuFindingSource.Report("DuReport",
            flags = listOf(DuFindingSource.Flag("DuItem", DuFindingSource.Flag.Fragments(item("HPML", "No")))),
            incomes = emptyList(), assets = null,
            details = listOf(DuFindingSource.Detail("DuMessage", "Verification", "Verify income", 2),
                DuFindingSource.Detail("DuMessage", "Other", null, 1)),
            score = DuFindingSource.Score("DuScore", "Equifax", listOf("712", "698")),
            options = listOf(DuFindingSource.Option("DuOption", "SFC 118", null)))
        val finding = DuFindingResult.DUFinding.mapper(source(report))

        // Titles appear in this fixed order, and only for sections with at least one entry.
        assertEquals(listOf("res:du.mortgage_information", "res:du.messages", "res:du.risk_flags",
            "res:du.credit_scores", "res:du.special_feature_codes"), finding.directListTitles)
        // Property information has no data, yet it is still present as a key with an empty list.
        assertTrue(finding.directListSections.getValue("res:du.property_information").isEmpty())
        // Only the detail that has text becomes a message; the one with null text is dropped.
        val message = finding.directListSections.getValue("res:du.messages").single() as MessageItem
        assertEquals("Verify income", message.text)
        // The count is taken from the detail, and the "Verification" category becomes the
        // VERIFICATION badge.
        assertEquals(2, message.count)
        assertEquals(MessageItem.Badge.VERIFICATION, message.badge)
        val codes = finding.directListSections.getValue("res:du.special_feature_codes").single() as DuSection.DuTable
        // An option with a null value is put in the table with an empty string.
        assertEquals(mapOf("SFC 118" to ""), codes.table)
        // loan fields first (type, purpose, term), then the mortgage summary lines
        assertEquals(4, finding.mortgageInformation.sections.size)
        assertTrue(finding.mortgageInformation.sections.last() is DuSection.DUField.DuTextValue)
        // blank submitter is dropped; borrowers keep their source position in the label
        assertEquals(listOf("res:du.casefile_id", "Borrower 1", "Borrower 3", "res:du.submission_number"),
            finding.itemList.map { (it as DuSection.DUField.DuLabeledValue).label })

        val bare = DuFindingResult.DUFinding.mapper(source(null))
        // With no report, only the mortgage section has content, so it is the only title.
        assertEquals(listOf("res:du.mortgage_information"), bare.directListTitles)
        // A null category gives no badge at all, while "Potential Red Flag" maps to ALERT.
        assertNull(MessageItem.Badge.fromCategory(null))
        assertEquals(MessageItem.Badge.ALERT, MessageItem.Badge.fromCategory("Potential Red Flag"))
    }
}
