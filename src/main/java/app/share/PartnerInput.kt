package app.share

import app.contacts3.ContactId
import app.contacts3.ContactType

/**
 * The partner (an agent) being invited or added in the share flow: names, e-mail, phone and
 * company, and which notifications about shared clients the partner gets. [id] is the partner's
 * contact id once the partner exists on the backend.
 */
class PartnerInput(
    var id: ContactId = ContactId(ContactType.PARTNER, ""),
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String = "",
    var organizationName: String = "",
    var notificationsEnabled: Boolean = true,
    var emailEnabled: Boolean = true,
    var smsEnabled: Boolean = true,
    var pushEnabled: Boolean = true
) {
    val fullName: String get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /** The whole name; setting it splits it at the first space into first and last name. */
    var name: String
        get() = fullName
        set(value) {
            val parts = value.trim().split(" ", limit = 2)
            firstName = parts[0]
            lastName = parts.getOrElse(1) { "" }.trim()
        }

    /** The full name, or the company when no name is given. */
    fun displayName(): String = fullName.ifBlank { organizationName }

    /** The fields the backend takes for a new partner contact. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to id.guid.ifBlank { null },
        "first_name" to firstName,
        "last_name" to lastName,
        "email" to email,
        "phone" to phone,
        "company_name" to organizationName,
        "notifications_enabled" to notificationsEnabled,
        "email_notifications" to emailEnabled,
        "sms_notifications" to smsEnabled,
        "push_notifications" to pushEnabled
    )
}
