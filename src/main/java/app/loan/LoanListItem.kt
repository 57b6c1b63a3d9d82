package app.loan

import app.loan2.LoanDetailFragment
import app.util.JsonFieldReader

/** One "label: value" line of a loan's details (rate, term, program, ...). */
data class LoanListItem(
    val title: String = "",
    val value: String = ""
) {
    fun toMap(): Map<String, Any?> = mapOf("title" to title, "value" to value)

    companion object {
        /** The same from a loan's GraphQL detail line (label, value). */
        val apiParser: (LoanDetailFragment) -> LoanListItem = { detail ->
            LoanListItem(detail.label.orEmpty(), detail.value.orEmpty())
        }

        val jsonParser: Parser<LoanListItem> = { json ->
            LoanListItem(JsonFieldReader.string(json, "title"), JsonFieldReader.string(json, "value"))
        }
    }
}
