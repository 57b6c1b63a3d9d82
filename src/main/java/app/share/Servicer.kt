package app.share

/**
 * A loan officer a borrower can be invited under (the share flow's loan officer selector). [name]
 * is the full name; [firstName] is its first word and [lastName] the rest. [address] is the office
 * address, when known.
 */
data class Servicer(
    val id: String,
    val name: String,
    val title: String = "",
    val email: String = "",
    val phone: String = "",
    val licenseNumber: String = "",
    val photoUrl: String = "",
    val address: String = ""
) {
    val firstName: String get() = name.trim().substringBefore(" ")

    val lastName: String get() = name.trim().substringAfter(" ", "").trim()
}
