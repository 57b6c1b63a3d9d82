package share

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contacts3.Contact
import app.contacts3.ContactType
import app.share.ContactPickerLauncher
import app.share.ProfileShareInfo
import com.ralmetia.loans.client.R

/**
 * The steps of the share screen: typing in a new recipient, picking a co-branding partner
 * (borrower shares only), the preview of the app as the recipient will see it, the ways to send,
 * and the e-mail preview. Back steps through the steps taken; each step shows its own views
 * through the states below.
 */
class ShareViewModel(app: Application) : AndroidViewModel(app) {

    enum class Step { NEW_USER, PARTNER_SEARCH, MOCKUP, SHARE_OPTIONS, EMAIL_PREVIEW }

    private val steps = mutableListOf<Step>()
    private val taken = ArrayDeque<Step>()
    private var templateLoaded = false
    private var shareDataSent = false

    val contactFieldsState = ViewState()
    val newUserTitleState = ViewState()
    val continueButtonState = ViewState()
    val partnerSearchState = ViewState()
    val mockupState = ViewState()
    val shareOptionsState = ViewState()
    val screenshotOptionState = ViewState()
    val emailAppState = ViewState()
    val emailSectionState = ViewState()
    val templateState = ViewState()

    private val shareTextData = MutableLiveData("")
    val shareText: LiveData<String> = shareTextData

    private val prefill = MutableLiveData<ContactPickerLauncher?>()
    val contactPrefill: LiveData<ContactPickerLauncher?> = prefill

    private val subtitleData = MutableLiveData<String?>()
    val subtitle: LiveData<String?> = subtitleData

    val selectedProfile = MutableLiveData<SelectedProfile?>()

    var contactType: ContactType? = null
        private set

    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var email: String? = null
    var message: String = ""

    val selectedPartner: Contact.ContactDetails? get() = selectedProfile.value?.partner

    val isPartnerShare: Boolean get() = contactType == ContactType.PARTNER

    /** The address the e-mail invitation goes to. */
    val recipient: String get() = email.orEmpty()

    /** A borrower typed in here becomes a prospect once, on the first share. */
    val shouldSendShareData: Boolean get() = Step.NEW_USER in steps && !shareDataSent

    val currentStep: Step? get() = taken.lastOrNull()

    /**
     * Starts the flow for [options]: a recipient still to be typed in comes first (prefilled with
     * what the request carries), then the partner choice for a borrower share without a partner.
     */
    fun start(options: ContactPickerLauncher, profile: SelectedProfile) {
        contactType = options.contactType
        steps.clear()
        taken.clear()
        templateLoaded = false
        shareDataSent = false
        if (!options.done) steps.add(Step.NEW_USER)
        if (contactType == ContactType.BORROWER && profile.partner == null) steps.add(Step.PARTNER_SEARCH)
        steps.add(Step.MOCKUP)
        steps.add(Step.SHARE_OPTIONS)
        if (listOf(options.firstName, options.lastName, options.phone, options.email).any { it.isNotBlank() }) {
            prefill.value = options
            firstName = options.firstName
            lastName = options.lastName
            phone = options.phone
            email = options.email
        } else {
            prefill.value = null
            firstName = null
            lastName = null
            phone = null
            email = null
        }
        updateSelectedProfile(profile)
        show(steps.first())
    }

    fun updateSelectedProfile(profile: SelectedProfile) {
        selectedProfile.value = profile
        val info = ProfileShareInfo.create(getApplication(), profile.profile)
        shareTextData.value = info.buildMessage(contactType)
        subtitleData.value = profile.partner?.let {
            getApplication<Application>().getString(R.string.share_cobranded_with) + " " + it.name
        }
    }

    /** The step after the current one in the flow; the last step stays. */
    fun goToNextStep() {
        val index = steps.indexOf(currentStep)
        if (index >= 0 && index + 1 < steps.size) show(steps[index + 1])
    }

    fun showEmailPreview() {
        templateLoaded = false
        show(Step.EMAIL_PREVIEW)
    }

    fun onEmailTemplateLoaded() {
        templateLoaded = true
        render()
    }

    /** Goes back one step; false when the first step shows (nothing left to go back to). */
    fun navigateBack(): Boolean {
        if (taken.size <= 1) return false
        taken.removeLast()
        render()
        return true
    }

    /** What is posted about a typed-in borrower (the first share only). */
    fun buildShareData(includeScreenshot: Boolean, partnerContactId: String): Map<String, Any?> {
        shareDataSent = true
        return mapOf(
            "first_name" to firstName.orEmpty(),
            "last_name" to lastName.orEmpty(),
            "email" to email.orEmpty(),
            "phone" to phone.orEmpty(),
            "message" to message,
            "include_screenshot" to includeScreenshot,
            "partner_contact_id" to partnerContactId.ifBlank { selectedPartner?.id?.guid }
        )
    }

    private fun show(step: Step) {
        taken.remove(step)
        taken.addLast(step)
        render()
    }

    private fun render() {
        val step = currentStep
        contactFieldsState.set(step == Step.NEW_USER)
        newUserTitleState.set(step == Step.NEW_USER)
        continueButtonState.set(step == Step.NEW_USER)
        partnerSearchState.set(step == Step.PARTNER_SEARCH)
        mockupState.set(step == Step.MOCKUP)
        shareOptionsState.set(step == Step.SHARE_OPTIONS)
        screenshotOptionState.set(step == Step.SHARE_OPTIONS)
        emailAppState.set(step == Step.SHARE_OPTIONS && !email.isNullOrBlank())
        emailSectionState.set(step == Step.EMAIL_PREVIEW)
        templateState.set(step == Step.EMAIL_PREVIEW && templateLoaded)
    }
}
