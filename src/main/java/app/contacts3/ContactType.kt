package app.contacts3

/**
 * The kind of a contact, with the value the backend uses for it.
 */
enum class ContactType(val value: String) {
    APP_USER("app_user"),
    BORROWER("borrower"),
    EXTERNAL("external"),
    HERMES("hermes"),
    PARTNER("partner"),
    PHONE_CONTACT("phone_contact"),
    PROSPECT("prospect"),
    SERVICER("servicer"),
    TEAM_MEMBER("team_member")
}
