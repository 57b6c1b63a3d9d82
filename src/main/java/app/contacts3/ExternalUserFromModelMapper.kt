/*
 * Maps one ExternalContactQuery.AsContact to a Contact.ExternalUser with the same choices as the
 * ExternalContactsQuery mapper: an EXTERNAL id from guid and id, and an empty string for any null
 * name, phone, email or title.
 */
package app.contacts3

import unnamed.ExternalContactQuery

object ExternalUserFromModelMapper : (ExternalContactQuery.AsContact) -> Contact.ExternalUser {
    override fun invoke(it: ExternalContactQuery.AsContact): Contact.ExternalUser {
        // profileUrl and lastActivityAt stay empty, and phone feeds three phone fields.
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
