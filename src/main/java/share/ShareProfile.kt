package share

import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.ContactType
import shareflow.ShareResult

/**
 * The contact a share goes out as (the sharer of a [ShareResult]), by kind: a loan officer's
 * profile is shared with borrowers, a partner's with partners or borrowers, a phone contact's
 * only with other phone contacts.
 */
class ShareProfile(val contact: ContactInfo, val recipient: ContactInfo? = null) {

    constructor(result: ShareResult) : this(result.servicer, result.contact)

    val contactId: ContactId? get() = contact.postalAddress

    private val type: ContactType? get() = contactId?.type

    val isBorrowerProfile: Boolean get() = type == ContactType.SERVICER || type == ContactType.TEAM_MEMBER

    val isPartnerProfile: Boolean get() = type == ContactType.PARTNER

    val isPhoneProfile: Boolean get() = type == ContactType.PHONE_CONTACT
}
