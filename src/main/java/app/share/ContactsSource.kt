package app.share

/** The lists a contact can be picked from; the name travels in intents and arguments (valueOf). */
enum class ContactsSource {
    APP_USERS,
    BORROWERS,
    CLIENTS,
    EXTERNAL,
    HERMES,
    PARTNERS,
    PHONE_CONTACTS,
    PROSPECTS,
    SERVICERS
}
