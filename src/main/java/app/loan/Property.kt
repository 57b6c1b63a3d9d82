package app.loan

import app.loan2.LoanPropertyFragment
import app.util.JsonFieldReader

/** The property a loan is for: its street [address], [city], [state] and [zip]. */
data class Property(
    val address: String = "",
    val city: String = "",
    val state: String = "",
    val zip: String = ""
) {

    /** "address, city, state zip", leaving out the blank parts. */
    val fullAddress: String
        get() = listOf(address, city, listOf(state, zip).filter { it.isNotBlank() }.joinToString(" "))
            .filter { it.isNotBlank() }.joinToString(", ")

    fun toMap(): Map<String, Any?> = mapOf("street" to address, "city" to city, "state" to state, "zip" to zip)

    companion object {
        /** The same from a loan's GraphQL property (street, city, state, zip); a missing property gives blanks. */
        val apiParser: (LoanPropertyFragment?) -> Property = { fragment ->
            Property(
                address = fragment?.street.orEmpty(),
                city = fragment?.city.orEmpty(),
                state = fragment?.state.orEmpty(),
                zip = fragment?.zip.orEmpty())
        }

        /** Reads "street" (or "address"), "city", "state" and "zip"; missing parts become "". */
        val jsonParser: Parser<Property> = { json ->
            Property(
                address = JsonFieldReader.optionalString(json, "street") ?: JsonFieldReader.string(json, "address"),
                city = JsonFieldReader.string(json, "city"),
                state = JsonFieldReader.string(json, "state"),
                zip = JsonFieldReader.string(json, "zip"))
        }
    }
}
