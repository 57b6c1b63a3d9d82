package app.share

import androidx.annotation.StringRes
import app.contacts3.ContactType
import com.ralmetia.loans.client.R

/**
 * The lists a contact can be picked from; the name travels in intents and arguments (valueOf).
 * [titleRes] names the list on its tab; [contactTypes] are the kinds of contact it pages through.
 */
enum class ContactsSource(@StringRes val titleRes: Int, private vararg val types: ContactType) {
    APP_USERS(R.string.contacts_source_app_users, ContactType.APP_USER),
    BORROWERS(R.string.contacts_source_borrowers, ContactType.BORROWER),
    CLIENTS(R.string.contacts_source_clients, ContactType.APP_USER, ContactType.PROSPECT),
    EXTERNAL(R.string.contacts_source_external, ContactType.EXTERNAL),
    HERMES(R.string.contacts_source_hermes, ContactType.HERMES),
    PARTNERS(R.string.contacts_source_partners, ContactType.PARTNER),
    PHONE_CONTACTS(R.string.contacts_source_phone_contacts, ContactType.PHONE_CONTACT),
    PROSPECTS(R.string.contacts_source_prospects, ContactType.PROSPECT),
    SERVICERS(R.string.contacts_source_servicers, ContactType.SERVICER);

    fun contactTypes(): List<ContactType> = types.toList()
}
