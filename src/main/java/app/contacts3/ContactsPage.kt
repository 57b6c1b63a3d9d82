package app.contacts3

import app.paging.ContactPageCount

/** One page of contacts of [contactType] as the backend sent it, with the paging state after it. */
data class ContactsPage(
    val pageCount: ContactPageCount,
    val contactType: ContactType,
    val records: List<Contact>
)
