/*
 * Wraps Contact.AppUser.toMap in a function object and returns that map as produced.
 */
package app.contacts3

object ExternalUserToMapConverter : (Contact.AppUser) -> Map<String, Any?> {
    override fun invoke(it: Contact.AppUser): Map<String, Any?> {
        return it.toMap()
    }
}
