package app.loan

import app.loan2.BorrowerPairFragment
import app.loan2.LoanBorrowerFragment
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

    /** A borrower-pair object as [parserForBorrowers] reads it. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to id,
        "borrower" to primaryContact?.let(::personMap),
        "co_borrower" to secondaryContact?.let(::personMap),
        "additional_borrowers_count" to additionalCount)

    private fun personMap(person: Person): Map<String, Any?> = mapOf(
        "guid" to person.guid, "full_name" to person.name, "email" to person.email, "phone" to person.phone,
        "app_user" to person.linkedId?.let { mapOf("guid" to it) })

    companion object {
        /** A borrower pair from the GraphQL loan: the borrower and co-borrower with their app users. */
        val apiParser: (BorrowerPairFragment) -> LoanParticipant = { pair ->
            val borrower = pair.borrower?.fragments?.loanBorrowerFragment
            LoanParticipant(
                id = borrower?.guid.orEmpty(),
                primaryContact = borrower?.let { person(it) },
                secondaryContact = pair.co_borrower?.fragments?.loanBorrowerFragment?.let { person(it) })
        }

        private fun person(borrower: LoanBorrowerFragment): Person = Person(
            guid = borrower.guid,
            name = listOfNotNull(borrower.firstName, borrower.lastName).filter { it.isNotBlank() }.joinToString(" "),
            email = borrower.email.orEmpty(),
            phone = listOf(borrower.mainPhone, borrower.cellPhone, borrower.homePhone, borrower.workPhone)
                .firstOrNull { !it.isNullOrBlank() }.orEmpty(),
            linkedId = borrower.appUser?.fragments?.loanAppUserFragment?.guid)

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
