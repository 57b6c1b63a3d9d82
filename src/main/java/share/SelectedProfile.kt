package share

import app.contacts3.Contact
import app.contacts3.Profile

/**
 * The profile a share goes out under ([profile], the sharer) and the partner it is co-branded
 * with, when one is chosen.
 */
data class SelectedProfile(
    val profile: Profile,
    val partner: Contact.ContactDetails? = null
)
