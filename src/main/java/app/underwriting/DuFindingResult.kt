/*
 * Converts a DuFindingSource into a DUFinding that can be shown as a list. The companion mapper
 * wraps each header value in a labeled field and leaves absent ones as null. It derives the
 * recommendation from its text and hands the mortgage, property and message parts to their own
 * mappers. The computed properties then regroup that state: itemList gives the flat header rows,
 * directListSections keys section lists by title, and directListTitles gives the title order.
 * Nothing is cached, so every read of these properties rebuilds its list or map.
 */
package app.underwriting

import app.loan2.DuFindingSource
import app.underwriting.DuSection.DUField
import app.underwriting.DuSection.DURecommendation
import app.util.DateFormat

sealed class DuFindingResult {
    /**
     * DuLabeledValue is a plain class, not a data class, so the generated equals compares these
     * fields by reference. Two findings mapped separately from the same source are therefore not
     * equal.
     */
    data class DUFinding(
        val ausId: DUField.DuLabeledValue,
        val recommendation: DURecommendation,
        val borrowers: List<DUField.DuLabeledValue>,
        val lenderLoanNumber: DUField.DuLabeledValue?,
        val submissionNumber: DUField.DuLabeledValue?,
        val submissionDate: DUField.DuLabeledValue?,
        val resultsDate: DUField.DuLabeledValue?,
        val submittedBy: DUField.DuLabeledValue?,
        val mortgageInformation: MortgageInformation,
        val propertyInformation: PropertyInformation,
        val messages: DUMessages
    ) : DuFindingResult() {
        /**
         * The two fixed titles come first, followed by the message entries. toMap keeps the last
         * value for a repeated key, so a message title equal to a fixed key would replace that
         * entry. Empty mortgage or property lists are still present here even though
         * directListTitles omits their titles, so lookups driven by those titles skip them.
         */
        val directListSections: Map<String, List<DuSection>>
            get() = listOf(
                "res:du.mortgage_information" to mortgageInformation.sections,
                "res:du.property_information" to propertyInformation.sections
            )
                .plus(messages.messageSections)
                .toMap()

        // Only sections that have content get a title
        val directListTitles: List<String>
            get() = listOfNotNull(
                if (mortgageInformation.sections.isNotEmpty()) "res:du.mortgage_information" else null,
                if (propertyInformation.sections.isNotEmpty()) "res:du.property_information" else null
            ).plus(messages.messageTitles)

        /**
         * Rows come in a fixed order: casefile id, each borrower, then whichever of the five
         * optional fields are non-null. For example, two borrowers plus only a submission date
         * give four rows. The recommendation is not part of this list.
         */
        val itemList: List<DuSection>
            get() = listOf(ausId).plus(borrowers)
                .plus(listOfNotNull(lenderLoanNumber, submissionNumber, submissionDate, resultsDate, submittedBy))

        companion object {
            // Every optional source value turns into a null field rather than an empty one, so
            // itemList can drop it with listOfNotNull.
            val mapper: (DuFindingSource) -> DUFinding = { finding ->
                val ausId = DUField.DuLabeledValue(
                    label = "res:du.casefile_id",
                    value = finding.casefileId
                )

                val recommendation =
                    DURecommendation.toRecommendation(finding.recommendation)

                val borrowers =
                    finding.borrowers?.mapIndexedNotNull { index, borrower ->
                        borrower.name?.let {
                            // The number comes from the source position, not from the count of
                            // named borrowers. If the second of three has no name, the rows read
                            // "Borrower 1" and "Borrower 3". A null borrowers list gives an empty
                            // list.
                            DUField.DuLabeledValue(
                                label = "Borrower ${index + 1}",
                                value = it
                            )
                        }
                    } ?: emptyList()

                val lenderLoanNumber =
                    finding.lenderLoanNumber?.let {
                        DUField.DuLabeledValue(
                            "res:du.lender_loan_number",
                            it
                        )
                    }

                val submissionNumber =
                    finding.submissionNumber?.let {
                        DUField.DuLabeledValue(
                            "res:du.submission_number",
                            it
                        )
                    }

                val submissionDate =
                    finding.submissionDate?.let {
                        // Both dates pass through DateFormat.formatShortDate, so the submission
                        // and results rows share one format.
                        DUField.DuLabeledValue(
                            "res:du.submission_date",
                            DateFormat.formatShortDate(it)
                        )
                    }

                val resultsDate =
                    finding.resultsDate?.let {
                        DUField.DuLabeledValue(
                            "res:du.results_date",
                            DateFormat.formatShortDate(it)
                        )
                    }

                val submittedBy =
                    if (finding.submittedBy.isNotBlank()) {
                        // submittedBy is a non-null string here. An empty or whitespace-only value
                        // gives null, which removes the row.
                        DUField.DuLabeledValue(
                            "res:du.submitted_by",
                            finding.submittedBy
                        )
                    } else null

                val mortgageInformation =
                    MortgageInformation.mapper(
                        finding.mortgage,
                        finding.loan,
                        finding.property
                    )

                val propertyInformation =
                    PropertyInformation.mapper(finding.property)

                val messages =
                    DUMessages.mapper(finding.messages)

                DUFinding(
                    ausId = ausId,
                    recommendation = recommendation,
                    borrowers = borrowers,
                    lenderLoanNumber = lenderLoanNumber,
                    submissionNumber = submissionNumber,
                    submissionDate = submissionDate,
                    resultsDate = resultsDate,
                    submittedBy = submittedBy,
                    mortgageInformation = mortgageInformation,
                    propertyInformation = propertyInformation,
                    messages = messages
                )
            }
        }
    }
}
