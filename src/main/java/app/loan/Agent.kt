package app.loan

import app.loan2.LoanPartnerFragment
import app.util.JsonFieldReader

/** A real-estate agent on a loan (the buyer's or the seller's). */
data class Agent(
    val guid: String = "",
    val fullName: String = "",
    val email: String = "",
    val phone: String = "",
    val company: String = ""
) {
    fun toMap(): Map<String, Any?> =
        mapOf("guid" to guid, "full_name" to fullName, "email" to email, "phone" to phone, "company" to company)

    companion object {
        /** The same from a loan's GraphQL partner: its id, name, e-mail, phone and company. */
        val apiParser: (LoanPartnerFragment) -> Agent = { partner ->
            Agent(
                guid = partner.id,
                fullName = partner.name.orEmpty(),
                email = partner.email.orEmpty(),
                phone = partner.phone.orEmpty(),
                company = partner.company_name.orEmpty())
        }

        val jsonParser: Parser<Agent> = { json ->
            Agent(
                guid = JsonFieldReader.string(json, "guid"),
                fullName = JsonFieldReader.string(json, "full_name"),
                email = JsonFieldReader.string(json, "email"),
                phone = JsonFieldReader.string(json, "phone"),
                company = JsonFieldReader.string(json, "company"))
        }
    }
}
