/*
 * Defines the closed set of section shapes that the DU result models are built from: text fields,
 * factor lists, key-value tables, score lists, table lists and a recommendation. The
 * recommendation's companion reduces free recommendation text to one of four types by keyword
 * matching. Each type comes with fixed assessment and label keys.
 */
package app.underwriting

sealed class DuSection {

    sealed class DUField : DuSection() {
        /**
         * None of the three field classes is a data class, so equality is by reference. Their
         * value is mutable after mapping, while label is fixed. They share one shape, so only the
         * class itself tells them apart.
         */
        class DuLabeledValue(
            val label: String,
            var value: String
        ) : DUField()

        class DuNamedValue(
            val label: String,
            var value: String
        ) : DUField()

        class DuTextValue(
            val label: String,
            var value: String
        ) : DUField()
    }

    class DuFactors(
        val factors: List<String>
    ) : DuSection()

    class DuTable(
        val table: Map<String, String>
    ) : DuSection()

    class DuNamedTable(
        val name: String,
        val table: Map<String, String>
    ) : DuSection()

    class DuScores(
        val name: String,
        val scores: List<String>
    ) : DuSection()

    class DuTableList(
        val list: List<Map<String, String>>
    ) : DuSection()

    /**
     * In both approve types, assessments and labels hold two entries each. The caution and
     * out-of-scope types hold one each.
     */
    class DURecommendation(
        val type: DURecommendationType,
        val assessments: List<String>,
        val labels: List<String>
    ) : DuSection() {
        enum class DURecommendationType {
            APPROVE_ELIGIBLE,
            APPROVE_INELIGIBLE,
            REFER_WITH_CAUTION,
            OUT_OF_SCOPE
        }

        companion object {
            fun toRecommendation(recommendation: String): DURecommendation {
                // Matching is a case-insensitive substring test. For example, "Approve/Ineligible"
                // lowercases to "approve/ineligible", which contains "ineligible" and so gives
                // APPROVE_INELIGIBLE. Any text matching no keyword, including an empty string,
                // falls to OUT_OF_SCOPE.
                val type = recommendation.lowercase()

                // "ineligible" is checked first because it also contains "eligible"
                return when {
                    type.contains("ineligible") -> DURecommendation(
                        DURecommendationType.APPROVE_INELIGIBLE,
                        listOf("res:du.approve", "res:du.ineligible"),
                        listOf("res:du.credit_assessment", "res:du.eligibility_assessment")
                    )

                    type.contains("eligible") -> DURecommendation(
                        DURecommendationType.APPROVE_ELIGIBLE,
                        listOf("res:du.approve", "res:du.eligible"),
                        listOf("res:du.credit_assessment", "res:du.eligibility_assessment")
                    )

                    // This branch is only reached when "eligible" is absent, so text containing
                    // both "eligible" and "caution" becomes APPROVE_ELIGIBLE.
                    type.contains("caution") -> DURecommendation(
                        DURecommendationType.REFER_WITH_CAUTION,
                        listOf("res:du.refer_with_caution"),
                        listOf("res:du.caution_label")
                    )

                    else -> DURecommendation(
                        DURecommendationType.OUT_OF_SCOPE,
                        listOf("res:du.out_of_scope"),
                        listOf("res:du.out_of_scope_message")
                    )
                }
            }
        }
    }
}
