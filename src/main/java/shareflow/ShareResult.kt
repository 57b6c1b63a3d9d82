package shareflow

import app.contacts3.Contact
import app.contacts3.ContactInfo

/**
 * What a share screen starts from: the contact the app is shared as ([servicer]: the signed-in
 * user or the contact given) and, when one was given, the recipient ([contact]).
 */
data class ShareResult(
    val servicer: ContactInfo,
    val contact: Contact.ContactDetails? = null
)
