/*
 * Turns one DU report, possibly null, into DUMessages through the companion's mapper: each kind is
 * read into a list or a label-to-value map, wrapped in its own DuSection type and paired with a
 * "res:du.*" title string.
 */
package app.underwriting

import app.loan2.DuFindingSource
import app.loan2.LoanItem

/**
 * The message part of DU findings, one titled section per kind: messages, risk flags, income,
 * assets, credit scores and special feature codes. A kind with nothing in it gets no section and
 * no title.
 */
class DUMessages(val messageSections: List<Pair<String, List<DuSection>>>) {

    /**
     * One title per section, in the same order as messageSections.
     */
    val messageTitles: List<String>
        get() = messageSections.map { it.first }

    companion object {
        /**
         * Items without a label are dropped, a missing value becomes "", and a repeated label
         * keeps its last value.
         */
        private fun table(items: List<LoanItem>): Map<String, String> =
            items.mapNotNull { item -> item.label?.let { it to item.value.orEmpty() } }.toMap()

        /**
         * A null report gives no sections. A repeated option code also keeps its last description.
         * Example: two details and one flag give two sections, messages then risk flags.
         */
        val mapper: (DuFindingSource.Report?) -> DUMessages = { report ->
            val messages = report?.details.orEmpty().mapNotNull { detail ->
                detail.text?.let {
                    // A detail without text is skipped and a missing count counts as 1; a category
                    // of "Risk" gets ALERT.
                    MessageItem(it, detail.count ?: 1, MessageItem.Badge.fromCategory(detail.category))
                }
            }
            val flags = table(report?.flags.orEmpty().map { it.fragments.loanItem })
            val incomes = table(report?.incomes.orEmpty().map { it.fragments.loanItem })
            val assets = table(report?.assets.orEmpty().map { it.fragments.loanItem })
            val scores = report?.score?.scores.orEmpty()
            val codes = report?.options.orEmpty().associate { it.code to it.description.orEmpty() }

            DUMessages(
                listOfNotNull(
                    messages.takeIf { it.isNotEmpty() }?.let { "res:du.messages" to it },
                    flags.takeIf { it.isNotEmpty() }
                        ?.let { "res:du.risk_flags" to listOf(DuSection.DuTableList(listOf(it))) },
                    incomes.takeIf { it.isNotEmpty() }
                        ?.let { "res:du.income" to listOf(DuSection.DuNamedTable("Income", it)) },
                    assets.takeIf { it.isNotEmpty() }
                        ?.let { "res:du.assets" to listOf(DuSection.DuNamedTable("Assets", it)) },
                    scores.takeIf { it.isNotEmpty() }?.let {
                        "res:du.credit_scores" to listOf(DuSection.DuScores(report?.score?.name.orEmpty(), it))
                    },
                    codes.takeIf { it.isNotEmpty() }
                        ?.let { "res:du.special_feature_codes" to listOf(DuSection.DuTable(it)) }
                )
            )
        }
    }
}
