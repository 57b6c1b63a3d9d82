/*
 * Builds MortgageInformation from three optional parts of the findings. The loan gives type,
 * purpose, amount, rate and term, and the property gives its appraised value. The mortgage's
 * summary lines are then appended after these loan fields.
 */
package app.underwriting

import app.loan2.DuFindingSource
import app.underwriting.DuSection.DUField
import app.util.formatCurrencyWhole
import app.util.formatPercent

/**
 * The "mortgage information" part of DU findings: the loan's own fields as labeled values, then
 * the mortgage summary lines as name/value rows. Absent values are left out.
 */
class MortgageInformation(val sections: List<DuSection>) {
    companion object {
        /**
         * Any argument may be null, and all three null give an empty section list. The amount is
         * shown with formatCurrencyWhole, the rate with formatPercent and the term as a plain
         * number of months.
         */
        val mapper: (DuFindingSource.Item?, DuFindingSource.SourceItem?, DuFindingSource.Record?) -> MortgageInformation =
            { mortgage, loan, property ->
                val loanFields = listOfNotNull(
                    loan?.typeCode?.let { DUField.DuLabeledValue("res:du.loan_type", it) },
                    loan?.purpose?.let { DUField.DuLabeledValue("res:du.loan_purpose", it) },
                    loan?.amount?.let { DUField.DuLabeledValue("res:du.loan_amount", it.formatCurrencyWhole()) },
                    loan?.noteRate?.let { DUField.DuLabeledValue("res:du.note_rate", it.formatPercent()) },
                    loan?.termMonths?.let { DUField.DuLabeledValue("res:du.loan_term", "$it") },
                    property?.appraisedValue?.let {
                        DUField.DuLabeledValue("res:du.appraised_value", it.formatCurrencyWhole())
                    }
                )
                val summaries = mortgage?.summaries.orEmpty().mapNotNull { summary ->
                    val item = summary.fragments.loanItem
                    // A summary without a label is dropped, and its label is shown as given rather
                    // than as a res: key.
                    item.label?.let { label -> DUField.DuTextValue(label, item.value.orEmpty()) }
                }
                MortgageInformation(loanFields + summaries)
            }
    }
}
