/*
 * Turns one ExternalContactsQuery.AsContact into a Contact.ExternalUser with an EXTERNAL id built
 * from its guid and id, replacing each null name, last name, phone, email or title with an empty
 * string.
 */
package app.contacts3

import unnamed.ExternalContactsQuery

object ExternalUserFromDtoMapper : (ExternalContactsQuery.AsContact) -> Contact.ExternalUser {
    override fun invoke(it: ExternalContactsQuery.AsContact): Contact.ExternalUser {
        // profileUrl and lastActivityAt are always empty here, and the single phone value fills
        // phoneUnformatted, phone and phoneCell alike.
        return Contact.ExternalUser(
            id = ContactId(
                type = ContactType.EXTERNAL,
                guid = it.guid,
                id = it.id
            ),
            profileUrl = "",
            name = it.name ?: "",
            lastName = it.lastName ?: "",
            phoneUnformatted = it.phone ?: "",
            email = it.email ?: "",
            title = it.title ?: "",
            lastActivityAt = "",
            phone = it.phone ?: "",
            phoneCell = it.phone ?: ""
        )
    }
}
