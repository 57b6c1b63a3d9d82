/*
 * Shows a partner contact screen and, when continue is pressed, captures it for the partner and
 * starts the contact picker share flow. loadState subscribes to createMockupViews and is run from
 * both onViewCreated and onMockupReady. showState keeps the latest ContactScreen in partnerState
 * and puts its view in the container. On continue, partnerState goes to captureForContact; success
 * leads to startShareFlow, and an error is logged and shown as a toast.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base2.BaseActivity
import app.contacts3.ContactScreen
import app.contacts3.ContactId
import app.contacts3.Contact
import app.core.UserPermissions
import app.share.ContactPickerLauncher
import app.contacts3.ContactType
import app.di.AppComponent
import com.ralmetia.loans.client.AppResources.R
import app.util.showLongToast
import javax.inject.Inject

class PartnerFlowFragment2 : BaseMockupFragment() {

    @Inject
    lateinit var userPermissions: UserPermissions

    /**
     * Null until the first state arrives, so a continue tap before then passes null to
     * captureForContact.
     */
    private var partnerState: ContactScreen? = null

    private fun loadState() {
        addDisposable(createMockupViews()
                .subscribe { s -> showState(s) })
    }

    private fun showState(state: ContactScreen) {
        this.partnerState = state
        // Clearing first makes each new state replace the previous view instead of stacking beside
        // it.
        view?.findViewById<FrameLayout>(R.id.contacts_profile_container)?.removeAllViews()
        view?.findViewById<FrameLayout>(R.id.contacts_profile_container)?.addView(state.createView())
    }

    private fun bindContinueButton() {
        // Looked up through the activity's views rather than this fragment's view; if no such view
        // is found, no listener is attached.
        activity?.findViewById<View>(R.id.continue_button_page_4)?.setOnClickListener { button ->
            onContinueClicked(button)
        }
    }

    private fun onContinueClicked(button: View) {
        addDisposable(screenshotUtils.captureForContact(profileViewModel.partner.contactId(), partnerState).subscribe({
            navigateAfterContinue()
        }, {
            logUtils.logException(it)
            context?.showLongToast(R.string.contact_partner_error_saving_partner)
        }))
    }

    private fun navigateAfterContinue() {
        startShareFlow(profileViewModel.partner)
    }

    private fun startShareFlow(details: Contact.ContactDetails) {
        // If the host is not a BaseActivity, nothing below runs: no launch, no tracking and no
        // finish.
        val baseActivity = activity as? BaseActivity
        baseActivity?.let {
            // The sender is the current user, typed as SERVICER, while the receiver is the partner
            // from the view model.
            val senderContactId = ContactId(ContactType.SERVICER, userPermissions.contactId())
            val receiverContactId = details.contactId()
            val receiverEmail = details.email
            val phoneNumber = details.phone
            val firstName = details.fullName
            val lastName = details.organizationName
            val flow = ContactPickerLauncher(senderContactId, receiverContactId, ContactType.PARTNER, false, receiverEmail, phoneNumber, firstName, lastName, true)
            flow.launch(it, userPermissions, ContactPickerLauncher.REQUEST_CODE)
            logUtils.trackAction("SHARE_flow_start")
            logUtils.trackAction("SHARE_via_new_partner_flow")
            // The host activity is finished right after the picker is launched, so it does not
            // stay open behind it.
            it.finish()
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onMockupReady() {
        loadState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partner_flow4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContinueButton()
        loadState()
    }
}
