/*
 * Builds a DUSummary of ready-to-display strings from a DuSummarySource: casefile id,
 * recommendation, a prefixed display date, a loan type name, a whole-currency amount and
 * percentage ratios. Every nullable input is read through safe calls. A missing loan or ratios
 * block therefore leaves its fields null instead of failing.
 */
package app.underwriting

import app.loan2.DuSummarySource
import app.underwriting.DuSection.DURecommendation
import app.util.DateFormat
import app.util.formatCurrencyWhole
import app.util.formatPercent

sealed class DuSummaryResult {
    /**
     * Every field defaults to null, so DUSummary() is an empty summary. The mapper always fills
     * recommendation, because toRecommendation returns a non-null value.
     */
    data class DUSummary(
        val ausId: String? = null,
        val recommendation: DURecommendation? = null,
        val submissionDate: String? = null,
        val loanType: String? = null,
        val loanAmount: String? = null,
        val ltv: String? = null,
        val noteRate: String? = null,
        val housingExpense: String? = null,
        val dti: String? = null
    ) : DuSummaryResult() {

        companion object {
            /**
             * If loan is null, loanType, loanAmount and noteRate are null, while ltv,
             * housingExpense and dti still come from ratios. The submission date carries a literal
             * English prefix rather than a res: key.
             */
            val mapper: (DuSummarySource) -> DUSummary = { summary ->

                DUSummary(
                    ausId = summary.casefileId,
                    recommendation = DURecommendation.toRecommendation(summary.recommendation),
                    submissionDate = summary.submissionDate?.let {
                        "Submission date: ${DateFormat.formatDisplayDate(it)}"
                    },
                    loanType =
                        loanTypeName(
                            summary.loan?.typeCode
                        ),
                    loanAmount = summary.loan?.amount?.formatCurrencyWhole(),
                    ltv = summary.ratios?.ltv?.formatPercent(),
                    noteRate = summary.loan?.noteRate?.formatPercent(),
                    housingExpense = summary.ratios?.housingExpense?.formatPercent(),
                    dti = summary.ratios?.dti?.formatPercent()
                )

            }

            // Maps a DU loan type code to its display name
            private fun loanTypeName(type: String?): String? {

                // Only these five codes map to a name. Any other code, or null, gives null, so the
                // summary has no loan type.
                return when (type) {
                    "01" -> "Conventional"
                    "02" -> "Veterans Administration"
                    "07" -> "Other Real Estate Loan, Other"
                    "04" -> "USDA / Rural Housing Service"
                    "03" -> "Federal Housing Administration"
                    else -> null
                }

            }
        }
    }
}
