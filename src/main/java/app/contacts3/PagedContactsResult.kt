/*
 * Bundles a paged contact list with live network errors and request status, keeping its source
 * private.
 */
package app.contacts3

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.share.ContactsSource

data class PagedContactsResult(
    private val source: ContactsSource,
    val contacts: LiveData<PagedList<Contact>>,
    val networkErrors: LiveData<Throwable>,
    val requestStatus: LiveData<Boolean>
)
