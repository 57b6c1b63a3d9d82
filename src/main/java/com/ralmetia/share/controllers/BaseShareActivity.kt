package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.View
import app.base2.BaseActivity
import io.reactivex.Maybe
import javax.inject.Inject
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contact.ContactSharer
import app.contact.ProfileRepository
import app.contacts2.ContactsRepository
import app.share.ContactPickerLauncher
import shareflow.ShareResult
import app.util.maybeOf
import app.util.clicksThrottled

abstract class BaseShareActivity : BaseActivity() {

    @Inject lateinit var contactUtils: ContactSharer

    @Inject lateinit var profileProvider: ProfileRepository

    @Inject lateinit var contactsRepository: ContactsRepository

    /**
     * Read lazily because the intent exists only once the activity is running. If the extra is
     * missing, a default ContactPickerLauncher is used instead of failing.
     */
    protected val shareExtra: ContactPickerLauncher
            by lazy {
                intent.getParcelableExtra<ContactPickerLauncher>("SHARE_EXTRA")
                        ?: ContactPickerLauncher()
            }

    abstract fun handleShareResult(result: ShareResult)

    private fun createShareObservable(extra: ContactPickerLauncher) =
            createShareResult(extra.contactId, extra.initialContactId)

    /**
     * The source is the contact for sourceId when one is given, otherwise the current profile. The
     * destination is resolved after the source is loaded.
     */
    private fun createShareResult(sourceId: ContactId?, destinationId: ContactId?): Maybe<ShareResult> {
        // get the "source", or contact that is sharing.
        // this may be passed in, or may be the current user
        return (sourceId?.let { contactsRepository.getContact(it, false) }
                ?: profileProvider.loadCurrentProfile(false))
        // build a ShareResult based on the destination
                .flatMap { buildContactResult(destinationId, it) }
    }

    /**
     * With a null destinationId, the result carries only the servicer.
     */
    private fun buildContactResult(destinationId: ContactId?, servicer: ContactInfo): Maybe<ShareResult> {
        // attempt to gather the destination only if an id is provided
        return destinationId?.let {
            contactsRepository.getContact(it, false)
                    .ofType(Contact.ContactDetails::class.java)
                    .map { it.toShareResult(servicer) }
        } ?: maybeOf(ShareResult(servicer))
    }

    /**
     * Map Contact to ShareResult.
     * */
    private fun Contact.ContactDetails.toShareResult(servicer: ContactInfo) = ShareResult(servicer, this)

    /**
     * Add binding for observing clicks on a view with the assigned handler.
     * */
    fun View.bindClickHandler(handler: () -> Unit) {
        addDisposable(clicksThrottled(handler))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation. Results go to the subclass's
        // handleShareResult and failures go to onError.
        addDisposable(createShareObservable(shareExtra)
                .subscribe({
                    handleShareResult(it)
                }, {
                    onError(it)
                }))
    }
}
