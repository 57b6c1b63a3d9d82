/*
 * Runs a multi-step screen for sharing a profile: it inflates the share layout, ties each group of
 * views to a visibility state from ShareViewModel, and turns button clicks into view model steps
 * forward or back. onProfileSelected starts the view model. For a servicer sharing with a borrower
 * whose profile has no partner, it first wires a partner picker with debounced search. Changes to
 * the selected profile redraw a phone-screen mockup. The partner continue button saves that mockup
 * as a screenshot before the sharing step. A share goes out either through an intent (text or
 * another app) or as a server-sent email with an HTML template preview, and borrower shares also
 * post share data whose response stores a partner id. onDestroy deletes the screenshot file unless
 * the configuration is changing.
 */
package com.ralmetia.share.controllers

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ApiClient
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.loans.client.app.R
import app.contacts.ContactsAdapter
import app.contacts.ContactsViewModel
import databinding.ShareBinding
import databinding.ShareMockupBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import app.contact.DashboardView
import app.contact.LinkRepository
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.Profile
import app.contacts3.ShareAppEmailRequest as ShareEmail
import okhttp3.ResponseBody
import responses.ShareDataResponse
import app.share.ContactsSource
import app.share.ContactPickerLauncher
import app.contacts3.ContactType
import share.SelectedProfile
import share.ShareDataRequest
import app.share.ProfileShareInfo
import share.ShareViewModel
import prefs.Preferences
import app.util.hideKeyboard
import app.util.isValidEmail
import app.util.showSnackbar
import app.util.showShortToastText as showToast
import app.documents.LetterRepository as LoanUtils
import app.documents.PicassoUtils
import app.documents.ScreenshotManager

class ShareActivity : ShareBaseActivity() {
    @Inject
    lateinit var loanUtils: LoanUtils

    @Inject
    lateinit var screenshotUtils: ScreenshotManager

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var linkUtils: LinkRepository

    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var homeUtils: DashboardView

    private lateinit var shareBinding: ShareBinding
    private lateinit var shareMockupBinding: ShareMockupBinding

    /**
     * Makes SHARE_flow_complete fire at most once per activity instance, even when several share
     * buttons are used in turn.
     */
    private var flowCompleted = false
    /**
     * The Lazy is kept so onBackPressed can call isInitialized() and avoid creating the view model
     * just to handle a back press.
     */
    private val shareViewModelLazy: Lazy<ShareViewModel> = viewModels()
    private val shareViewModel by shareViewModelLazy
    private val partnerViewModel: ContactsViewModel by viewModels()
    /**
     * Stays empty until onShareResponse stores an id. Every buildShareData call before that sends
     * the empty string as partnerContactId.
     */
    private var selectedPartnerId: String = ""
    /**
     * A replay size of 1 keeps only the newest query, so a later subscriber gets the current
     * search text at once.
     */
    private val searchQuerySubject: Subject<String> = ReplaySubject.createWithSize(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated before any observer is registered, because every observer writes into these
        // views and the lateinit binding throws if read first.
        shareBinding = ShareBinding.inflate(LayoutInflater.from(this))
        setContentView(shareBinding.root)

        bindText(shareBinding.shareTextContent, shareViewModel.shareText)
        shareBinding.includeScreenshotCheck.setOnClickListener(this::toggleCheckbox)

        observeProfileFields(shareViewModel)
        setupButtons()

        // The watcher adds formatting characters while typing. validateForm strips all non-digits
        // before parsing, so these characters never affect validation.
        shareBinding.phoneInput.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        // Fills the form from a picked contact. populateFields ignores null emissions.
        shareViewModel.contactPrefill.observe(this) { populateFields(it) }
        shareViewModel.subtitle.observe(this) { bindSubtitle(it) }
        shareViewModel.selectedProfile.observe(this) { showMockupForProfile(it) }
    }

    override fun onBackPressed() {
        // Back steps through the share flow first; only leave once the view model has nothing left to go back to
        if (!shareViewModelLazy.isInitialized() || !shareViewModel.navigateBack()) {
            super.onBackPressed()
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The partner list, its search and its click handling are wired only when all three conditions
     * hold. Otherwise the list gets no adapter and partner search triggers nothing.
     */
    override fun onProfileSelected(selectedProfile: SelectedProfile) {
        if (userPermissions.isServicer() && shareOptions.contactType == ContactType.BORROWER && selectedProfile.partner == null) {
            setupPartnerSection()
        }

        shareViewModel.start(shareOptions, selectedProfile)
    }

    private fun observeProfileFields(viewModel: ShareViewModel) {
        // Each state object shows or hides its whole list of views together. bind takes a single
        // view and bindAll takes a list.
        viewModel.contactFieldsState.bindAll(this, listOf(
                shareBinding.firstNameLayout,
                shareBinding.lastNameLayout,
                shareBinding.phoneLayout,
                shareBinding.emailLayout
        ))
        viewModel.newUserTitleState.bindAll(this, listOf(shareBinding.newUserTitle))
        viewModel.continueButtonState.bind(this, shareBinding.continueButtonNewUser)
        viewModel.partnerSearchState.bindAll(this, listOf(
                shareBinding.searchIcon,
                shareBinding.partnerSearch,
                shareBinding.partnersList,
                shareBinding.selectPartnerSkipButton
        ))
        viewModel.mockupState.bindAll(this, listOf(
                shareBinding.mockupScroll,
                shareBinding.addPartnerContinueButton
        ))
        viewModel.shareOptionsState.bindAll(this, listOf(
                shareBinding.shareTextTitle,
                shareBinding.shareTextContent,
                shareBinding.shareTextHint,
                shareBinding.textAppButton,
                shareBinding.otherAppButton
        ))
        viewModel.screenshotOptionState.bindAll(this, listOf(shareBinding.includeScreenshotCheck))
        viewModel.emailAppState.bindAll(this, listOf(shareBinding.emailAppButton))
        viewModel.emailSectionState.bindAll(this, listOf(
                shareBinding.emailPreviewTitle,
                shareBinding.emailRecipient,
                shareBinding.sendEmailButton
        ))
        viewModel.templateState.bind(this, shareBinding.templateContainer)
    }

    private fun setupPartnerSection() {
        val adapter = ContactsAdapter(this, picassoUtils)
        shareBinding.partnersList.adapter = adapter

        // hideKeyboardOnTouch returns false, so the touch is not consumed and the list still
        // scrolls and receives item clicks after the keyboard closes.
        shareBinding.partnersList.setOnTouchListener { v, _ -> hideKeyboardOnTouch(v) }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        shareBinding.partnersList.layoutManager = layoutManager

        partnerViewModel.getContacts(ContactsSource.PARTNERS).observe(this) { adapter.submitList(it) }

        // textChanges emits the current text on subscribe, then each edit. Typing "abc" quickly
        // gives one search for "abc" 100 ms after the last key. debounce emits on a background
        // scheduler, so observeOn moves the view model calls back to the main thread.
        addDisposable(shareBinding.partnerSearch.textChanges().debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
            partnerViewModel.search(it.toString())
            searchQuerySubject.onNext(it.toString())
        }, { onError(it) }))

        // Every click advances the flow. Only ContactDetails items change the cobranding partner;
        // other item types keep the earlier choice.
        addDisposable(adapter.clickEvents.subscribe {
            if (it is Contact.ContactDetails) {
                applyCobrandingSelection(it)
            }
            shareViewModel.goToNextStep()
        })

        // Skipping clears any chosen partner by passing null, then advances like a list click.
        shareBinding.selectPartnerSkipButton.bindClickHandler {
            applyCobrandingSelection(null)
            shareViewModel.goToNextStep()
        }
    }

    /**
     * Does nothing when no profile is selected yet. Otherwise it keeps the current profile and
     * replaces only its partner.
     */
    private fun applyCobrandingSelection(partner: Contact.ContactDetails?) {
        shareViewModel.selectedProfile.value?.let {
            shareViewModel.updateSelectedProfile(SelectedProfile(it.profile, partner))
        }
    }

    /**
     * A null subtitle hides the view with GONE, so it takes no space, and clears the text so an
     * old subtitle cannot reappear.
     */
    private fun bindSubtitle(subtitle: String?) {
        if (subtitle != null) {
            shareBinding.subtitleText.visibility = View.VISIBLE
            shareBinding.subtitleText.text = subtitle
        } else {
            shareBinding.subtitleText.visibility = View.GONE
            shareBinding.subtitleText.text = ""
        }
    }

    private fun hideKeyboardOnTouch(view: View): Boolean {
        view.hideKeyboard()
        return false
    }

    /**
     * Copies the form into the view model. Name, phone and email can be null when an input has no
     * text, while message falls back to an empty string.
     */
    private fun readFormFields() {
        shareViewModel.firstName = shareBinding.firstNameInput.text?.toString()
        shareViewModel.phone = shareBinding.phoneInput.text?.toString()
        shareViewModel.lastName = shareBinding.lastNameInput.text?.toString()
        shareViewModel.email = shareBinding.emailInput.text?.toString()
        shareViewModel.message = shareBinding.messageInput.text?.toString() ?: ""
    }

    /**
     * Rules: at least one of first or last name; at least one of phone or email; a phone, if
     * given, must parse as a valid US number; an email, if given, must pass isValidEmail. Every
     * rule runs, so all errors show at once, and a field's error is cleared when its rule passes.
     */
    private fun validateForm(): Boolean {
        readFormFields()
        val firstName = shareViewModel.firstName
        val lastName = shareViewModel.lastName
        val email = shareViewModel.email
        val phone = shareViewModel.phone
        var valid = true

        if (firstName.isNullOrBlank() && lastName.isNullOrBlank()) {
            shareBinding.firstNameLayout.error = getString(R.string.share_include_name)
            shareBinding.lastNameLayout.error = getString(R.string.share_include_name)
            valid = false
        } else {
            shareBinding.firstNameLayout.error = null
            shareBinding.lastNameLayout.error = null
        }

        if (phone.isNullOrBlank() && email.isNullOrBlank()) {
            shareBinding.phoneLayout.error = getString(R.string.share_include_phone_or_email)
            shareBinding.emailLayout.error = getString(R.string.share_include_phone_or_email)
            valid = false
        } else {
            if (!phone.isNullOrBlank()) {
                val phoneNumberUtil = PhoneNumberUtil.createInstance(applicationContext)
                val phoneNumber = try {
                    // Strips every non-digit, so "(555) 123-4567" becomes "5551234567" before
                    // parsing with region "US". A parse failure becomes null and shows the
                    // invalid-phone error.
                    phoneNumberUtil.parse(Regex("[^\\d]").replace(phone, ""), "US")
                } catch (e: NumberParseException) {
                    null
                }

                if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                    shareBinding.phoneLayout.error = null
                } else {
                    shareBinding.phoneLayout.error = getString(R.string.share_invalid_phone)
                    valid = false
                }
            } else {
                shareBinding.phoneLayout.error = null
            }

            // A blank email passes here, because this branch is only reached when a phone is
            // given.
            if (email.isNullOrBlank() || email.isValidEmail()) {
                shareBinding.emailLayout.error = null
            } else {
                shareBinding.emailLayout.error = getString(R.string.share_invalid_email)
                valid = false
            }
        }
        return valid
    }

    /**
     * Each call removes the earlier mockup and inflates a new binding, so shareMockupBinding
     * always points at the mockup currently shown.
     */
    private fun renderMockup(selectedProfile: SelectedProfile) {
        shareBinding.mockupContainer.removeAllViews()
        shareMockupBinding = ShareMockupBinding.inflate(LayoutInflater.from(this))
        shareBinding.mockupContainer.addView(shareMockupBinding.root)

        homeUtils.clickBlocked = true
        val contactId = selectedProfile.profile.id
        val partner = selectedProfile.partner
        val dynamicLinks = selectedProfile.profile.contacts

        val photoHash = selectedProfile.profile.photoUrl
        val firstName = selectedProfile.profile.firstName
        val title = selectedProfile.profile.title
        val nmls = selectedProfile.profile.nmls
        val claimedAccountId = selectedProfile.profile.middleName
        val lastName = selectedProfile.profile.lastName

        // The partner is reduced to its id. The other fields are copied from the selected profile
        // as they stand.
        val profile = Profile(contactId, firstName, claimedAccountId, lastName, title = title, nmls = nmls, photoUrl = photoHash, contacts = dynamicLinks, partner = partner?.id)
        picassoUtils.load(profile.photoUrl).into(shareMockupBinding.profileImage)

        homeUtils.renderProfile(profile, shareMockupBinding.profileContainer)
        // Link failures are ignored, which leaves the quick links container of this mockup empty.
        addDisposable(linkUtils.getLinksResponse(false).subscribe({
            homeUtils.renderLinks(it, shareMockupBinding.quickLinksContainer, this)
        }, { }))

        // The get-started block appears only for borrower shares when the user has the
        // "user_has_1003" permission.
        if (shareViewModel.contactType == ContactType.BORROWER && userPermissions.hasPermission("user_has_1003")) {
            homeUtils.renderGetStarted(shareMockupBinding.homeGetStarted, this)
        }
    }

    private fun showMockupForProfile(selectedProfile: SelectedProfile?) {
        // The mockup is only drawn once the invite layout has been measured
        if (shareBinding.inviteLayout.width > 0 && selectedProfile != null) {
            renderMockup(selectedProfile)
        }
    }

    private fun setupButtons() {
        // Closes the whole screen at once, without the step-by-step back handling of
        // onBackPressed.
        shareBinding.closeBtn.bindClickHandler { onBackPressedClose(); finish() }
        shareBinding.continueButtonNewUser.bindClickHandler {
            // The flow advances only when validation passes. Otherwise the error texts stay on the
            // layouts.
            if (validateForm()) {
                shareViewModel.goToNextStep()
            }
        }
        shareBinding.addPartnerContinueButton.bindClickHandler {
            val type = shareViewModel.contactType
            // A partner-type share needs a selected partner first. Otherwise the mockup container
            // is captured under "NEW_SHARE_MOCKUP", which getScreenshotFile reads back for
            // non-partner shares.
            if (type == ContactType.PARTNER && shareViewModel.selectedPartner == null) {
                showSnackbar(shareBinding.inviteLayout, getString(R.string.share_please_select_partner))
            } else {
                screenshotUtils.captureScreenshot("NEW_SHARE_MOCKUP", shareBinding.mockupContainer, true)
                shareViewModel.goToNextStep()
            }
        }
        // The text app button shares with withScreenshot true, and the other app button shares
        // with false.
        shareBinding.textAppButton.bindClickHandler { shareSelectedProfile(true) }
        shareBinding.emailAppButton.bindClickHandler {
            // The recipient field starts with the email typed in the form, and the preview step is
            // shown before the template arrives. Missing partner guid or contact type are sent as
            // empty strings.
            shareBinding.emailRecipient.setText(shareViewModel.email)
            shareViewModel.showEmailPreview()

            shareViewModel.selectedProfile.value?.let {
                markFlowComplete(it)

                addDisposable(snServiceProvider.snService.getShareAppTemplate(
                        servicerGuid = it.profile.id.guid,
                        partnerGuid = it.partner?.id?.guid.orEmpty(),
                        shareType = shareViewModel.contactType?.value.orEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadEmailBody, this::onEmailError))
            }
        }
        shareBinding.otherAppButton.bindClickHandler { shareSelectedProfile(false) }
        shareBinding.sendEmailButton.bindClickHandler {
            shareViewModel.selectedProfile.value?.let { selectedProfile ->
                val dialog = ProgressDialog2.create(
                        this,
                        getString(R.string.sending)
                )
                // Tapping outside does not close the dialog. Only onEmailSent or onEmailFailed
                // dismiss it.
                dialog.setCanceledOnTouchOutside(false)
                // Share data is posted with postToS3 false before the email request goes out, and
                // it does not wait for the email result.
                requestShareData(selectedProfile.profile.id, false)

                addDisposable(snServiceProvider.snService.sendShareEmail(ShareEmail(
                        to = shareViewModel.recipient,
                        branchId = selectedProfile.profile.id.guid,
                        staffId = selectedProfile.partner?.id?.guid,
                        loanType = shareViewModel.contactType?.value))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onEmailSent(dialog) },
                                   { onEmailFailed(dialog, it) }))
            }
        }
        // Tapping the share text only logs a clipboard event with with_screenshot set to false.
        shareBinding.shareTextContent.bindClickHandler {
            val bundle = Bundle().apply { putBoolean("with_screenshot", false) }
            logUtils.logEvent("SHARE_sent_from_clipboard", bundle)
        }
    }

    /**
     * Swaps in a new transparent WebView that fills the container. Wide viewport with overview
     * mode scales the page to the container width. body.string() reads the whole OkHttp body,
     * which can be consumed only once.
     */
    private fun loadEmailBody(body: ResponseBody) {
        shareBinding.templateContainer.removeAllViews()
        val webView = WebView(this)
        webView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        webView.setBackgroundColor(Color.TRANSPARENT)
        val settings = webView.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // The template is a static preview, links inside it are not followed
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return true
            }
        }
        shareBinding.templateContainer.addView(webView)
        webView.loadDataWithBaseURL(null, body.string(), "text/html", "UTF-8", null)
        shareViewModel.onEmailTemplateLoaded()
    }

    /**
     * Failures are only logged. The template container keeps whatever it showed before.
     */
    private fun onEmailError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
    }

    /**
     * On success the recipient is logged, a toast is shown, and the flow steps back one step from
     * the email preview.
     */
    private fun onEmailSent(dialog: ProgressDialog2) {
        dialog.dismiss()
        logUtils.logEventWithProperties("shared_app",
                mapOf("destination" to "email", "value" to shareViewModel.recipient))
        logUtils.logEvent("SHARE_sent_from_server")
        showToast(getString(R.string.email_sent))
        shareViewModel.navigateBack()
    }

    /**
     * The screen stays on the email preview, so the user can press send again.
     */
    private fun onEmailFailed(dialog: ProgressDialog2, e: Throwable) {
        dialog.dismiss()
        logUtils.logError(e)
        e.printStackTrace()
        showToast(getString(R.string.problem_sending_email))
    }

    /**
     * Returns no attachment when the checkbox is unchecked, even if the share was started with
     * withScreenshot true.
     */
    private fun getAttachmentFile(): File? {
        if (shareBinding.includeScreenshotCheck.isChecked) {
            return getScreenshotFile()
        }
        return null
    }

    /**
     * Partner shares look up the screenshot by the selected partner's id, which may be null. Other
     * shares use the "NEW_SHARE_MOCKUP" key saved by the continue button.
     */
    private fun getScreenshotFile(): File? {
        return if (shareViewModel.isPartnerShare) {
            screenshotUtils.getScreenshotFileFor(shareViewModel.selectedPartner?.id)
        } else {
            screenshotUtils.getScreenshotFile("NEW_SHARE_MOCKUP")
        }
    }

    /**
     * The flow is marked complete before the sharing content loads. The intent is sent only after
     * loadSharingContent succeeds, and failures go to onError.
     */
    private fun shareSelectedProfile(withScreenshot: Boolean) {
        shareViewModel.selectedProfile.value?.let { selectedProfile ->
            markFlowComplete(selectedProfile)

            addDisposable(
                    contactUtils.loadSharingContent(selectedProfile.profile).subscribe({
                        shareLiteBase(this, selectedProfile, withScreenshot, it)
                    }, { onError(it) })
            )
        }
    }

    /**
     * A null phone is passed as an empty string. After the intent is handed off, share data is
     * posted with postToS3 true.
     */
    private fun shareLiteBase(context: Context, selectedProfile: SelectedProfile, withScreenshot: Boolean, sharingContent: ProfileShareInfo) {
        contactUtils.shareViaIntent(
                this,
                selectedProfile.profile,
                sharingContent, shareViewModel.contactType,
                shareViewModel.recipient,
                shareViewModel.phone.orEmpty(),
                getAttachmentFile(),
                withScreenshot
        )

        requestShareData(selectedProfile.profile.id, true)
    }

    /**
     * Posts only for borrower shares where the view model allows it. postToS3 becomes
     * includeScreenshot. No observeOn is applied, so the callbacks run on whatever thread the call
     * emits on.
     */
    private fun requestShareData(contactId: ContactId, postToS3: Boolean) {
        if (shareViewModel.contactType == ContactType.BORROWER) {
            if (shareViewModel.shouldSendShareData) {
                val request = shareViewModel.buildShareData(includeScreenshot = postToS3,
                        partnerContactId = selectedPartnerId)
                addDisposable(snServiceProvider.snService.postShareData(
                        ShareDataRequest(contactId = contactId, data = request))
                        .subscribe(this::onShareResponse, this::onShareError))
            }
        }
    }

    private fun onShareError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
    }

    /**
     * Only the first item's id is kept. An empty list leaves the previous selectedPartnerId in
     * place.
     */
    private fun onShareResponse(response: ShareDataResponse) {
        response.items.firstOrNull()?.let {
            setSelectedPartnerId(it.id)
        }
    }

    /**
     * Mirrors each LiveData value into the view while this activity's lifecycle is active.
     */
    private fun bindText(control: TextView, data: LiveData<String>) {
        data.observe(this) {
            control.text = it
        }
    }

    private fun toggleCheckbox(view: View) {
        shareBinding.includeScreenshotCheck.isChecked = !shareBinding.includeScreenshotCheck.isChecked
    }

    private fun populateFields(f: ContactPickerLauncher?) {
        f ?: return
        shareBinding.firstNameInput.setText(f.firstName)
        shareBinding.phoneInput.setText(f.phone)
        shareBinding.lastNameInput.setText(f.lastName)
        shareBinding.emailInput.setText(f.email)
    }

    /**
     * setResult(RESULT_OK) runs on every share. The cobranding event is logged for each borrower
     * share, while the flow-complete event is logged only once.
     */
    private fun markFlowComplete(selectedProfile: SelectedProfile) {
        setResult(RESULT_OK)

        if (!flowCompleted) {
            flowCompleted = true
            logUtils.logEvent("SHARE_flow_complete")
        }
        if (shareViewModel.contactType == ContactType.BORROWER) {
            if (selectedProfile.partner == null) {
                logUtils.logEvent("SHARE_without_cobranding")
            } else {
                logUtils.logEvent("SHARE_with_cobranding")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The screenshot is deleted when the activity is destroyed, except for a configuration
            // change. Any failure is printed and never stops teardown.
            if (!isChangingConfigurations) getScreenshotFile()?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by onShareResponse. The value is read by later requestShareData calls.
     */
    fun setSelectedPartnerId(partnerId: String) {
        this.selectedPartnerId = partnerId
    }
}
