/*
 * Works out section headers from the adapter's current list. A contact's section key is the first
 * character of its lastName, firstName, email and phone joined together and lowercased. For
 * example, "Smith" and "Ann" give 's'. If the adapter is null, only position 0 is treated as a
 * section start.
 */
package app.contacts

import app.contacts3.Contact as AbstractContact

class SectionHeaderCallbacks(private val contactsSource: ContactsAdapter?)  : HeaderCallbacks {

    private fun isNewSection(to: AbstractContact?, from: AbstractContact?): Boolean {
        if (to == null || from == null) return false
        val fromSection = (listOf(
                from.lastName,
                from.firstName,
                from.email,
                from.phone
        ).joinToString("").lowercase()).first()

        val nextSection = (listOf(
                to.lastName,
                to.firstName,
                to.email,
                to.phone
        ).joinToString("").lowercase()).first()

        // Two keys that are both non-letters never start a new section: '1' then '2' both fall
        // under "#". A letter next to a different key does start one: 'a' then '1'.
        return (Character.isLetter(fromSection) || Character.isLetter(nextSection)) && fromSection != nextSection
    }

    override fun isSectionStart(position: Int): Boolean = when {
        position == 0 -> true
        // Each position is compared with the item just before it.
        isNewSection(contactsSource?.currentList?.get(position), contactsSource?.currentList?.get(position - 1)) -> true
        else -> false
    }

    override fun getSectionTitle(position: Int): String {
        val contact = contactsSource?.currentList?.get(position)
        val section = (listOf(
                contact?.lastName,
                contact?.firstName,
                contact?.email,
                contact?.phone
        ).joinToString("").lowercase()).first()

        // A letter key becomes its uppercase form, such as 's' to "S"; anything else becomes "#".
        return if (Character.isLetter(section)) section.uppercaseChar().toString() else "#"
    }
}
