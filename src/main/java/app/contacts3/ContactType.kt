package app.contacts3

/**
 * The kind of a contact, with the value the backend uses for it and a stable number [code] that
 * stored ids keep (see [app.util.asContactType]).
 */
enum class ContactType(val value: String, val code: Int) {
    APP_USER("app_user", 1),
    BORROWER("borrower", 2),
    EXTERNAL("external", 3),
    HERMES("hermes", 4),
    PARTNER("partner", 5),
    PHONE_CONTACT("phone_contact", 6),
    PROSPECT("prospect", 7),
    SERVICER("servicer", 8),
    TEAM_MEMBER("team_member", 9);

    /** The name the backend's APIs take for this kind ("partner", "servicer", ...). */
    val apiName: String get() = value

    /** The key this kind's entries are stored under. */
    fun key(): String = value
}
