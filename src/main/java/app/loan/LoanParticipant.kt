package app.loan

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * Who a loan is for, as one entry of a loan list: the [primaryContact], an optional
 * [secondaryContact] (the co-borrower) and how many more people share the loan
 * ([additionalCount]).
 */
data class LoanParticipant(
    val id: String = "",
    val primaryContact: Person? = null,
    val secondaryContact: Person? = null,
    val additionalCount: Int = 0
) {

    /** A person on a loan; [linkedId] is the guid of their app user, when they have one. */
    data class Person(
        val guid: String = "",
        val name: String = "",
        val email: String = "",
        val phone: String = "",
        val linkedId: String? = null
    )

    val displayName: String? get() = primaryContact?.name?.takeIf { it.isNotBlank() }

    val secondaryName: String? get() = secondaryContact?.name?.takeIf { it.isNotBlank() }

    companion object {
        /** "first_name last_name", or "full_name" when there are no name parts. */
        private fun person(json: JSONObject): Person {
            val parts = listOf(JsonFieldReader.string(json, "first_name"), JsonFieldReader.string(json, "last_name"))
                .filter { it.isNotBlank() }
            return Person(
                guid = JsonFieldReader.string(json, "guid"),
                name = if (parts.isEmpty()) JsonFieldReader.string(json, "full_name") else parts.joinToString(" "),
                email = JsonFieldReader.string(json, "email"),
                phone = JsonFieldReader.string(json, "phone"),
                linkedId = JsonFieldReader.optionalString(json, "app_user.guid")?.takeIf { it.isNotBlank() })
        }

        /** A loan's partner (an agent, a lender): one person. */
        val parserForPartners: Parser<LoanParticipant> = { json ->
            LoanParticipant(id = JsonFieldReader.string(json, "guid"), primaryContact = person(json))
        }

        /**
         * A borrower pair: "borrower" and "co_borrower" (when present) and the count of further
         * borrowers; an entry without "borrower" is itself the borrower.
         */
        val parserForBorrowers: Parser<LoanParticipant> = { json ->
            val borrower = json.optJSONObject("borrower")
            LoanParticipant(
                id = JsonFieldReader.string(json, "guid"),
                primaryContact = person(borrower ?: json),
                secondaryContact = json.optJSONObject("co_borrower")?.let(::person),
                additionalCount = JsonFieldReader.int(json, "additional_borrowers_count", 0))
        }
    }
}
