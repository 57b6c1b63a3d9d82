/*
 * Holds the state of a stepped partner-editing flow: the partner being edited, linked partners,
 * picked files, and the current step index in count. loadPartner resolves the partner from the
 * repository, or falls back to a blank default, and stores it in partner. moveToPrevious and
 * moveToNext keep the step within 0 to maxCount - 1. maxCount is lazy and reads userPermissions,
 * so it must not be read before injection in init.
 */
package app.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.contacts2.ContactsRepository
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactLink
import app.contacts3.ContactType
import app.contacts3.ContactUtils.isValid
import app.core.UserPermissions
import app.share.ContactPickerLauncher
import com.ralmetia.GlobalApplication
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class PartnerViewModel : ViewModel() {

    @Inject
    lateinit var userPermissions: UserPermissions

    // One extra step when partner links may be created
    val maxCount: Int by lazy {
        // With the permission the steps run 0..3, without it 0..2.
        if (userPermissions.hasPermission("allowCreatePartnerLinks")) 4 else 3
    }

    private val countData = MutableLiveData<Int>()
    val count: LiveData<Int> = countData

    fun loadPartner(contactId: ContactId?): Single<Contact.ContactDetails> =
        resolvePartner(contactId).doOnSuccess {
            // Overwrites partner even when the fallback default was returned.
            partner = it
        }

    // Falls back to an empty partner when the id can't be loaded or the lookup fails
    private fun resolvePartner(contactId: ContactId?): Single<Contact.ContactDetails> =
        if (contactId != null && contactId.isValid())
            /**
             * An empty lookup makes toSingle fail, and a non-details result fails the cast. Either
             * way onErrorReturnItem substitutes the default.
             */
            contactsRepository.getContact(contactId, false).cast(Contact.ContactDetails::class.java)
                .toSingle()
                .onErrorReturnItem(defaultPartner())
        else
            Single.just(defaultPartner())

    var listener: ContactPickerLauncher? = null

    var partner = defaultPartner()
    var partners: List<ContactLink> = emptyList()
    var photoFile: File? = null
    var attachmentFile: File? = null

    @Inject
    lateinit var contactsRepository: ContactsRepository

    init {
        GlobalApplication.component.inject(this)
        // postValue is asynchronous, so count may still be null right after construction. The move
        // methods treat null as 0.
        countData.postValue(0)
    }

    private fun defaultPartner() =
        Contact.ContactDetails(
            ContactId(ContactType.PARTNER),
            isActive = true
        )

    companion object

    fun setPartnerEnabled(enabled: Boolean) {
        partner.setEnabled(enabled)
    }

    /**
     * At step 0, dec gives -1, which is rejected: the method returns false and leaves the value
     * unchanged.
     */
    fun moveToPrevious(): Boolean =
        (countData.value ?: 0).dec().takeIf { it >= 0 }?.let {
            countData.value = it
            true
        } ?: false

    /**
     * With maxCount 3 at step 2, inc gives 3, which is above 2, so it returns false. Assigning
     * value directly requires the main thread.
     */
    fun moveToNext(): Boolean =
        (countData.value ?: 0).inc().takeIf { it <= maxCount - 1 }?.let {
            countData.value = it
            true
        } ?: false

    fun isPartnerComplete() = partner.isComplete()
}
