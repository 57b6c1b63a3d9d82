package app.share

import android.app.Application
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contact.ContactSharer
import app.contact.ProfileRepository
import app.contacts2.ContactsRepository
import app.contacts3.Contact
import app.contacts3.ContactLink
import app.contacts3.ContactType
import app.contacts3.LinksByContactRequest
import app.contacts3.Profile
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/**
 * State of the share flow (inviting a borrower or a partner to the app), shared by the flow's
 * activity and its screens: the recipient kind ([userRole]), the borrower form ([shareFields]),
 * the partner form ([partnerInput]), the loan officer the invitation goes out under, suggestions
 * from the phone's contacts, and the sending itself.
 *
 * A borrower is created on the backend as a prospect; the backend e-mails the invitation, or the
 * activity texts it once [emailSent] turns true. A partner is created as a partner contact first.
 */
class UnifiedShareFlowViewModel(app: Application) : SNBaseViewModel(app) {

    companion object {
        /** The form field a contact search was typed in. */
        enum class SearchType { NAME, EMAIL, PHONE }
    }

    @Inject
    lateinit var profileRepository: ProfileRepository

    @Inject
    lateinit var contactsRepository: ContactsRepository

    @Inject
    lateinit var contactSharer: ContactSharer

    init {
        GlobalApplication.component.inject(this)
    }

    // ---------------------------------------------------------------------------------------------
    // Recipient kind
    // ---------------------------------------------------------------------------------------------

    private var role: ContactType? = ContactType.BORROWER

    /** Whom the app is shared with: ContactType.BORROWER or ContactType.PARTNER. */
    val userRole: ContactType? get() = role

    val contactType: ContactType? get() = role

    fun setUserRole(role: ContactType) {
        this.role = role
    }

    private val fromRelatedContactsData = MutableLiveData(false)

    /** The flow was opened to add a partner for the caller (the partner is handed back once created). */
    val fromRelatedContacts: LiveData<Boolean> = fromRelatedContactsData

    fun setFromRelatedContacts(fromRelatedContacts: Boolean) {
        fromRelatedContactsData.value = fromRelatedContacts
    }

    // ---------------------------------------------------------------------------------------------
    // Loan officer
    // ---------------------------------------------------------------------------------------------

    /** The signed-in user's profile; its sharing content is the fallback message. */
    var loProfile: Profile? = null

    private val loProfileData = MutableLiveData<Profile?>()
    val loProfileLiveData: LiveData<Profile?> = loProfileData

    var selectedServicer: Servicer? = null

    private val servicersData = MutableLiveData<List<Servicer>>()

    /** The loan officers an invitation can go out under (never an empty list). */
    val servicers: LiveData<List<Servicer>> = servicersData

    fun loadLOProfile() {
        addDisposable(profileRepository.loadCurrentProfile(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loProfile = it
                loProfileData.value = it
            }, ::handleError))
    }

    /**
     * The loan officers of the signed-in user: the officer a team member works for, then the user
     * when the user is a loan officer.
     */
    fun loadLOs() {
        addDisposable(profileRepository.loadCurrentProfile(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ profile ->
                val officers = listOfNotNull(
                    profile.parentContact?.toServicer(),
                    profile.takeIf { it.contactId.type == ContactType.SERVICER }?.toServicer()
                ).distinctBy { it.id }
                if (officers.isNotEmpty()) servicersData.value = officers
            }, ::handleError))
    }

    fun setServicer(servicer: Servicer) {
        selectedServicer = servicer
        shareFields.servicer = servicer.id
    }

    private fun Profile.toServicer() = Servicer(
        id = contactId.id ?: contactId.guid,
        name = fullName,
        title = title,
        email = email.orEmpty(),
        phone = mobilePhone.ifBlank { workPhone },
        licenseNumber = nmls,
        photoUrl = photoUrl
    )

    // ---------------------------------------------------------------------------------------------
    // Borrower form
    // ---------------------------------------------------------------------------------------------

    private var fields = ShareRequest()

    val shareFields: ShareRequest get() = fields

    fun setShareFields(request: ShareRequest) {
        fields = request
    }

    fun setShareField(key: String, value: String) {
        fields[key] = value
    }

    // Validation results of the form fields; the screens pass true for a field that failed.
    private var borrowerEmailError = false
    private var borrowerPhoneError = false
    private var partnerEmailError = false
    private var partnerPhoneError = false

    fun setBorrowerEmailValid(failed: Boolean) {
        borrowerEmailError = failed
    }

    fun setBorrowerPhoneValid(failed: Boolean) {
        borrowerPhoneError = failed
    }

    fun setPartnerEmailValid(failed: Boolean) {
        partnerEmailError = failed
    }

    fun setPartnerPhoneValid(failed: Boolean) {
        partnerPhoneError = failed
    }

    /** The borrower's e-mail needs correcting. */
    fun isEmailRequested(): Boolean = borrowerEmailError

    /** The borrower's phone needs correcting. */
    fun isTextRequested(): Boolean = borrowerPhoneError

    fun isPartnerEmailError(): Boolean = partnerEmailError

    fun isPartnerPhoneError(): Boolean = partnerPhoneError

    // ---------------------------------------------------------------------------------------------
    // Partner
    // ---------------------------------------------------------------------------------------------

    private var partner = PartnerInput()

    val partnerInput: PartnerInput get() = partner

    /** Starts the partner form from [details], or blank. */
    fun setPartnerInput(details: Contact? = null) {
        partner = if (details == null) PartnerInput() else PartnerInput(
            id = details.contactId,
            firstName = details.firstName,
            lastName = details.lastName,
            email = details.email,
            phone = details.phone
        )
    }

    private var partnerContact: Contact? = null

    /** The partner a borrower invitation is co-branded with. */
    val partnerDetails: Contact? get() = partnerContact

    fun setPartnerDetails(details: Contact?) {
        partnerContact = details
        if (details == null) shareLink = null
    }

    private var customLinks: List<ContactLink> = emptyList()

    /** The custom links the new partner gets. */
    fun setSelectedPartners(links: List<ContactLink>) {
        customLinks = links
    }

    /** The partner with [email] was created in this flow, or is the one picked from the list. */
    fun checkIfCreated(email: String): Boolean =
        (partnerCreatedData.value == true && partner.email.equals(email, ignoreCase = true)) ||
            partnerContact?.email?.equals(email, ignoreCase = true) == true

    /** The sharing content of [partner] (a co-branded invitation), kept as [shareLink]. */
    fun loadShareContent(partner: Contact?) {
        partner ?: return
        addDisposable(contactSharer.fetchContentByGuid(ContactType.PARTNER.value, partner.contactId.guid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ shareLink = it }, ::handleError))
    }

    // ---------------------------------------------------------------------------------------------
    // Contact suggestions
    // ---------------------------------------------------------------------------------------------

    /** Reading the phone's contacts is allowed (READ_CONTACTS granted). */
    val searchEnabled = MutableLiveData(false)

    var searchType: SearchType? = null

    var currentQuery: String = ""
        private set

    var selectedSearchResult: ShareSearchResult? = null

    private val searchResults = MutableLiveData<List<ShareSearchResult>>()
    val searchResultsLiveData: LiveData<List<ShareSearchResult>> = searchResults

    private var phoneContacts: List<ShareSearchResult> = emptyList()

    /** Reads the phone's contacts (off the main thread) once reading them is allowed. */
    fun pullContacts() {
        if (searchEnabled.value != true) return
        addDisposable(Single.fromCallable { readPhoneContacts() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ phoneContacts = it }, ::handleError))
    }

    /** The contacts matching [query] in the field [searchType] says, as [searchResultsLiveData]. */
    fun searchQuery(query: String) {
        currentQuery = query
        searchResults.value = filterContacts(phoneContacts, searchType, query)
    }

    internal fun filterContacts(
        contacts: List<ShareSearchResult>,
        type: SearchType?,
        query: String
    ): List<ShareSearchResult> {
        val text = query.trim()
        if (text.isEmpty()) return emptyList()
        val digits = text.filter { it.isDigit() }
        return contacts.filter { contact ->
            when (type) {
                SearchType.NAME -> contact.name?.contains(text, ignoreCase = true) == true
                SearchType.EMAIL -> contact.emails.any { it.second?.contains(text, ignoreCase = true) == true }
                SearchType.PHONE -> digits.isNotEmpty() &&
                    contact.phones.any { it.second?.filter { c -> c.isDigit() }?.contains(digits) == true }
                null -> false
            }
        }
    }

    private fun readPhoneContacts(): List<ShareSearchResult> {
        val context = getApplication<Application>()
        val names = LinkedHashMap<Long, String>()
        val photos = HashMap<Long, String?>()
        val phones = HashMap<Long, MutableList<Pair<String, String?>>>()
        val emails = HashMap<Long, MutableList<Pair<String, String?>>>()
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_URI),
            null, null, Phone.DISPLAY_NAME
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                names.getOrPut(id) { c.getString(1).orEmpty() }
                photos[id] = c.getString(5)
                val label = Phone.getTypeLabel(context.resources, c.getInt(3), c.getString(4)).toString()
                phones.getOrPut(id) { mutableListOf() }.add(label to c.getString(2))
            }
        }
        context.contentResolver.query(
            Email.CONTENT_URI,
            arrayOf(Email.CONTACT_ID, Email.DISPLAY_NAME, Email.ADDRESS, Email.TYPE, Email.LABEL),
            null, null, Email.DISPLAY_NAME
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                names.getOrPut(id) { c.getString(1).orEmpty() }
                val label = Email.getTypeLabel(context.resources, c.getInt(3), c.getString(4)).toString()
                emails.getOrPut(id) { mutableListOf() }.add(label to c.getString(2))
            }
        }
        return names.map { (id, name) ->
            ShareSearchResult(name, emails[id].orEmpty(), phones[id].orEmpty(), photos[id])
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sending
    // ---------------------------------------------------------------------------------------------

    val loading = MutableLiveData(false)

    fun setBusy(busy: Boolean) {
        loading.value = busy
    }

    private val emailSentData = MutableLiveData(false)

    /** The recipient is ready for a text: the activity opens the SMS app. */
    val emailSent: LiveData<Boolean> = emailSentData

    private val emailSuccessData = MutableLiveData(false)

    /** The invitation went out by e-mail: the flow is done. */
    val emailSuccess: LiveData<Boolean> = emailSuccessData

    private val partnerCreatedData = MutableLiveData(false)

    /** The partner of [partnerInput] now exists on the backend. */
    val partnerCreated: LiveData<Boolean> = partnerCreatedData

    /** Sharing content for the text message (a co-branding partner's), when loaded. */
    var shareLink: ProfileShareInfo? = null

    /** A screenshot to attach to the text message, when there is one. */
    var cacheFile: File? = null

    private var inviteSent = false

    fun isInviteSent(): Boolean = inviteSent

    /** Creates the borrower as a prospect, then lets the activity text the invitation. */
    fun sendText() {
        createProspect(sendInviteEmail = false) { emailSentData.value = true }
    }

    /** Creates the borrower as a prospect; the backend e-mails the invitation. */
    fun sendEmailInvite() {
        createProspect(sendInviteEmail = true) {
            loading.value = false
            emailSuccessData.value = true
        }
    }

    fun shareByEmail() {
        if (role == ContactType.PARTNER) {
            createPartner {
                loading.value = false
                emailSuccessData.value = true
            }
        } else {
            sendEmailInvite()
        }
    }

    fun shareByText() {
        if (role == ContactType.PARTNER) {
            createPartner { emailSentData.value = true }
        } else {
            sendText()
        }
    }

    private fun createProspect(sendInviteEmail: Boolean, done: () -> Unit) {
        loading.value = true
        val request = ProspectsRequest(listOf(fields), sendInviteEmail, partnerContact?.contactId?.guid)
        addDisposable(snServiceProvider.snService.createProspects(request)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                inviteSent = true
                done()
            }, ::onSendFailed))
    }

    /**
     * Saves [partnerInput] as a partner contact (once per flow), then the custom links the user
     * entered for it.
     */
    private fun createPartner(done: () -> Unit) {
        if (partnerCreatedData.value == true) {
            done()
            return
        }
        loading.value = true
        addDisposable(contactsRepository.addPartnerContact(partner.toContactDetails())
            .flatMap { created ->
                partner.id = created.contactId
                if (customLinks.isEmpty()) io.reactivex.Maybe.just(created)
                else snServiceProvider.snService.createLinks(LinksByContactRequest(customLinks, created.contactId))
                    .map { created }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                inviteSent = true
                partnerCreatedData.value = true
                done()
            }, ::onSendFailed, { loading.value = false }))
    }

    /** The partner contact of the form; the four sharing options are its notification switches. */
    private fun PartnerInput.toContactDetails() = Contact.ContactDetails(
        id = id,
        firstName = firstName,
        lastName = lastName,
        phone = phone,
        email = email,
        company = organizationName,
        option1 = notificationsEnabled,
        option2 = emailEnabled,
        option3 = smsEnabled,
        option4 = pushEnabled
    )

    private fun onSendFailed(error: Throwable) {
        loading.value = false
        handleError(error)
    }
}
