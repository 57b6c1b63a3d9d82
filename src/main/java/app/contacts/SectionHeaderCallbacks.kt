package app.contacts

import app.contacts3.AbstractContact
import ng.t_2
import pj.m_2

class SectionHeaderCallbacks(private val contactsSource: ContactsAdapter?)  : HeaderCallbacks {

    private fun isNewSection(to: AbstractContact?, from: AbstractContact?): Boolean {
        // A missing contact on either side never starts a section.
        if (to == null || from == null) return false
        val fromSection = m_2.V0(t_2.n(
                from.lastName,
                from.firstName,
                from.email,
                from.phone
        ).joinToString("").toLowerCase())

        val nextSection = m_2.V0(t_2.n(
                to.lastName,
                to.firstName,
                to.email,
                to.phone
        ).joinToString("").toLowerCase())

        // A section changes only when the keys differ and at least one is a letter. Keys "1..."
        // then "2..." stay in the same "#" section.
        return (Character.isLetter(fromSection) || Character.isLetter(nextSection)) && fromSection != nextSection
    }

    override fun isSectionStart(position: Int): Boolean = when {
        // Position 0 always starts a section, which also keeps position - 1 from reaching -1.
        position == 0 -> true
        isNewSection(contactsSource?.G()?.get(position), contactsSource?.G()?.get(position - 1)) -> true
        else -> false
    }

    override fun getSectionTitle(position: Int): String {
        val contact = contactsSource?.G()?.get(position)
        val section = m_2.V0(t_2.n(
                contact?.lastName,
                contact?.firstName,
                contact?.email,
                contact?.phone
        ).joinToString("").toLowerCase())

        // Letter keys become the upper-cased title, and everything else is grouped under "#".
        return if (Character.isLetter(section)) section.toUpperCase().toString() else "#"
    }
}
