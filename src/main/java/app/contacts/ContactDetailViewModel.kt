/*
 * Holds the state of the detail screen for one contact. loadDetails starts RxJava loads for the
 * current profile, the contact and its links. Each result is posted into a private
 * MutableLiveData, and the screen reads it through a read-only LiveData. Each subscription goes to
 * addDisposable, and each error goes to handleError. tabState pairs the contact with its links
 * once both have arrived. contactID must be assigned before loadDetails is called.
 */
package app.contacts

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.contact.LinkRepository
import app.contact.ProfileRepository
import app.contacts2.ContactsRepository
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.ContactResult
import app.contacts3.ContactType
import app.contacts3.DefaultLinksRequest
import app.contacts3.Profile
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject
import model.Pair3

class ContactDetailViewModel(app: Application): SNBaseViewModel(app) {
    init {
        // This runs before the property initializers below. The injected fields are lateinit and
        // have no initializer, so the values set here are not overwritten.
        GlobalApplication.component.inject(this)
    }

    var selectedIndex: Int = 0
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before loadDetails.
     */
    lateinit var contactID: ContactId

    @Inject
    lateinit var profileProvider: ProfileRepository
    @Inject
    lateinit var contactsRepository: ContactsRepository
    @Inject
    lateinit var linkUtils: LinkRepository

    private val contactsSource = MutableLiveData<ContactInfo>()
    val contacts: LiveData<ContactInfo> = contactsSource
    private val profileSource = MutableLiveData<Profile>()
    val profile: LiveData<Profile> = profileSource
    private val linksSource = MutableLiveData<ContactResult>()
    val links: LiveData<ContactResult> = linksSource

    /**
     * The tabs' state: emitted once both the contact and its links are loaded, and again when
     * either changes.
     */
    fun tabState(): LiveData<Pair3> = MediatorLiveData<Pair3>().apply {
        // Each call to tabState builds a new mediator. It emits only when both values are
        // non-null. If the contact arrives first and links is still null, nothing is emitted; when
        // links arrives, Pair3(contact, result) goes out.
        val emit = {
            val contact = contacts.value
            val result = links.value
            if (contact != null && result != null) value = Pair3(contact, result)
        }
        addSource(contacts) { emit() }
        addSource(links) { emit() }
    }


    /**
     * postValue may be called off the main thread. If several posts happen before the main thread
     * runs, only the last one is delivered.
     */
    private fun postProfile(profile: Profile) {
        profileSource.postValue(profile)
    }

    private fun postProfileError(t: Throwable) = handleError(t)

    private fun postContacts(contact: ContactInfo) {
        contactsSource.postValue(contact)
    }

    private fun postContactsError(t: Throwable) = handleError(t)

    private fun postLinks(result: ContactResult) {
        linksSource.postValue(result)
    }

    private fun postLinksError(t: Throwable) = handleError(t)

    /**
     * forceRefresh is passed to every repository call. Each call starts fresh subscriptions and
     * does not cancel earlier ones.
     */
    fun loadDetails(forceRefresh: Boolean) {
        val p = profileProvider.loadCurrentProfile(forceRefresh)
                .subscribe(this@ContactDetailViewModel::postProfile, this@ContactDetailViewModel::postProfileError)
        addDisposable(p)

        val c = contactsRepository.getContact(contactID, forceRefresh)
                .subscribe(this@ContactDetailViewModel::postContacts, this@ContactDetailViewModel::postContactsError)
        addDisposable(c)

        if (contactID.type != ContactType.TEAM_MEMBER) {
            val l = linkUtils.getLinks(DefaultLinksRequest(contactID, false), forceRefresh)
                    .subscribe(this@ContactDetailViewModel::postLinks, this@ContactDetailViewModel::postLinksError)
            addDisposable(l)
        } else {
            // Team members never request links. They get an empty ContactResult instead, so
            // tabState can still emit once the contact arrives.
            LiveDataUtils.setValue(linksSource, ContactResult())
        }
    }

}
