/*
 * Declares the read-only fields of a contact, with a default display name built from them.
 */
package app.contacts3

interface ContactInfo {
    val postalAddress: ContactId?

    val company: String
    val email: String?
    val title: String
    val firstName: String
    val lastName: String?
    val mobilePhone: String
    val homePhone: String
    val workPhone: String
    val faxNumber: String

    val website: String
    val nickname: String
    val middleName: String?
    val fullName: String
    val note: String
    val birthday: String
    val prefix: String
    val organizationName: String

    val isPrimary: Boolean

    // Falls back to the organization name when no full name is set
    fun displayName(): String {
        // A full name made only of spaces counts as blank, so it also yields organizationName,
        // which may itself be empty.
        return if (!fullName.isBlank()) fullName else organizationName
    }
}
