/*
 * Exposes Contact.AppUser.toMap as a function value and returns that map directly.
 */
package app.contacts3

object UserToMapConverter : (Contact.AppUser) -> Map<String, Any?> {
    override fun invoke(it: Contact.AppUser): Map<String, Any?> {
        return it.toMap()
    }
}
