package app.events

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base2.BaseActivity
import app.contact.ContactSharer
import app.contact.ProfileRepository
import app.contacts2.ContactsRepository
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.core.UserPermissions
import app.databinding.ShareSheetBinding
import app.di.AppComponent
import app.analytics.LogUtils
import app.share.ContactPickerLauncher
import app.contacts3.ContactType
import app.share.ProfileShareInfo
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Bottom sheet for sharing the app with a borrower or a partner.
 *
 * Arguments:
 * SHARE_EXTRA: ContactPickerLauncher with the fields of the share request.
 *
 * - If contactType is null, the sheet first asks whether to share with a borrower or a partner.
 * - Once contactType is set, the sheet offers to choose an existing contact or create a new one.
 * - Once that choice is made, the request is started and the sheet is closed.
 * - When the share flow is disabled, only the text and email options are shown.
 */
class ShareBottomSheet : SNBottomSheet() {
    /**
     * The key "SHARE_EXTRA" must match the one read back in refreshOptions.
     */
    companion object Factory {
        fun newInstance(shareRequest: ContactPickerLauncher) = ShareBottomSheet().apply {
            arguments = Bundle().apply {
                putParcelable("SHARE_EXTRA", shareRequest)
            }
        }
    }

    // Injected dependencies.
    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var contactUtils: ContactSharer

    @Inject
    lateinit var contactsRepo: ContactsRepository

    @Inject
    lateinit var profileRepository: ProfileRepository

    @Inject
    lateinit var logUtils: LogUtils

    // Local dependencies.
    private lateinit var binding: ShareSheetBinding

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    fun refreshOptions(refresh: Boolean) {
        // Without arguments an empty request is used. Every click handler below captures and
        // mutates this one instance, so choices build up across clicks.
        val shareRequest = arguments?.getParcelable<ContactPickerLauncher>("SHARE_EXTRA") ?: ContactPickerLauncher()

        // False means the request was already started and the sheet dismissed, so no listeners are
        // attached.
        if (!refreshLayout(shareRequest)) return

        binding.shareWithBorrower.setOnClickListener {
            logUtils.logEvent("SHARE_select_share_with_borrower")
            shareRequest.contactType = ContactType.BORROWER
            shareRequest.refreshProfileOnClick = true
            // With contactType set, the refresh shows the existing/new choice. If createNewContact
            // is already set, it starts the request at once.
            refreshLayout(shareRequest)
        }

        binding.shareWithAPartner.setOnClickListener {
            logUtils.logEvent("SHARE_select_share_with_partner")
            shareRequest.contactType = ContactType.PARTNER
            shareRequest.refreshProfileOnClick = true
            val contactId = shareRequest.contactId

            // With a known partner, the existing/new step is skipped. createNewContact is false,
            // so the refresh after the profile loads starts the request.
            if (contactId != null) {
                shareRequest.createNewContact = false
                // Load the latest data of the chosen contact into the share request.
                addDisposable(
                    contactsRepo.getContact(contactId, false).subscribe({ contact ->
                        shareRequest.also {
                            it.name = contact.fullName
                            it.companyName = contact.organizationName
                            it.email = contact.email.orEmpty()
                            it.phone = contact.workPhone
                        }

                        // The refresh runs only after the profile loads, so the request starts
                        // with the fetched name, company, email and phone.
                        refreshLayout(shareRequest)
                    }, { error ->
                        Log.e("ShareBottomSheet", "Failed to load contact", error)
                    })
                )
            } else {
                refreshLayout(shareRequest)
            }
        }

        binding.quickShare.setOnClickListener {
            // Switches to the text and email options even when the share flow flag is on.
            showLegacyShareLayout()
        }

        binding.chooseExisting.setOnClickListener {
            shareRequest.createNewContact = false
            // createNewContact is now non-null, so this refresh starts the request and dismisses
            // the sheet.
            refreshLayout(shareRequest)
        }

        binding.createNew.setOnClickListener {
            logUtils.logEvent("SHARE_select_new_contact")
            shareRequest.createNewContact = true
            refreshLayout(shareRequest)
        }

        binding.shareByEmail.setOnClickListener {
            // Nothing happens if the fragment has no context, or if neither contactId nor
            // initialContactId is set.
            context?.let { context ->
                (shareRequest.contactId ?: shareRequest.initialContactId)?.let { contactId ->
                    addDisposable(
                        fetchProfileWithStatus(contactId)
                            .subscribe({ pair ->
                                contactUtils.shareByEmail(
                                    context,
                                    pair.first,
                                    pair.second,
                                    shareRequest.contactType
                                )
                            }, { error ->
                                Log.e("ShareBottomSheet", "Failed to load sharing content", error)
                            })
                    )
                }
            }
        }

        // Falls back to initialContactId. If both ids are null the click does nothing.
        binding.shareByText.setOnClickListener {
            (shareRequest.contactId ?: shareRequest.initialContactId)?.let { contactId ->
                addDisposable(
                    fetchProfileWithStatus(contactId)
                        .subscribe({ pair ->
                            contactUtils.shareByText(
                                requireContext(),
                                pair.first,
                                pair.second,
                                shareRequest.contactType
                            )
                        }, { error ->
                            Log.e("ShareBottomSheet", "Failed to load sharing content", error)
                        })
                )
            }
        }
    }

    /**
     * Use the share flow layout when the share flow is enabled, otherwise only the text and email
     * options.
     */
    private fun refreshLayout(shareRequest: ContactPickerLauncher): Boolean {
        // The flag is read on every refresh, so each step follows its current value.
        return if (userPermissions.isEnabled("shareFlowEnabled")) {
            setupShareLayout(shareRequest)
        } else {
            showLegacyShareLayout()
        }
    }

    /**
     * Fetch the contact's profile, combined with its share info, for use in ContactSharer calls.
     */
    private fun fetchProfileWithStatus(contactId: ContactId): Maybe<Pair<ContactInfo, ProfileShareInfo>> {
        // The pair's first is the profile and its second is that profile's share info.
        return contactsRepo
            .getContact(contactId, false)
            .flatMap { profile ->
                contactUtils
                    .loadSharingContent(profile)
                    .map { pair -> Pair(profile, pair) }
            }
    }

    /**
     * Show only the text and email options and change the title text.
     */
    private fun showLegacyShareLayout(): Boolean {
        binding.shareByText.visibility = View.VISIBLE
        binding.shareByEmail.visibility = View.VISIBLE
        binding.shareWithBorrower.visibility = View.GONE
        binding.shareWithAPartner.visibility = View.GONE
        binding.quickShare.visibility = View.GONE
        binding.chooseExisting.visibility = View.GONE
        binding.createNew.visibility = View.GONE
        binding.shareTitle.setText(R.string.share_share_how)
        return true
    }

    /**
     * Decide what layout to use for the share sheet. This adjusts visible buttons, titles, etc.
     *
     * Return false if the share request was started and the sheet was dismissed.
     */
    private fun setupShareLayout(shareRequest: ContactPickerLauncher): Boolean {
        // The text and email options are not part of this layout.
        binding.shareByText.visibility = View.GONE
        binding.shareByEmail.visibility = View.GONE

        // Three states: no contact type (step one), a chosen existing/new option (start), or a
        // type without that choice (step two).
        if (shareRequest.contactType == null) {
            // No contact type yet: offer borrower, partner and quick share.

            binding.shareWithBorrower.visibility = View.VISIBLE
            binding.shareWithAPartner.visibility = View.VISIBLE

            // "This partner" wording is used when a contact is already known.
            binding.shareWithAPartner.setText(
                if (shareRequest.contactId != null) {
                    R.string.share_this_partner
                } else {
                    R.string.share_partner
                }
            )
            binding.quickShare.visibility = View.VISIBLE

            binding.chooseExisting.visibility = View.GONE

            binding.createNew.visibility = View.GONE

            binding.shareTitle.setText(R.string.share_share_this_app)
        } else if (shareRequest.createNewContact != null) {
            // The choice between an existing and a new contact is made: start the request.
            (activity as? BaseActivity)?.let { activity ->
                shareRequest.start(activity, userPermissions)
                // Dismiss runs only when the activity is a BaseActivity. Otherwise the layout
                // stays as it was and true is returned.
                dismiss()
                // Tells refreshOptions to stop wiring listeners on a dismissed sheet.
                return false
            }
        } else {
            // The contact type is set: offer to send to an existing contact or a new one.

            binding.shareWithBorrower.visibility = View.GONE
            binding.shareWithAPartner.visibility = View.GONE

            binding.quickShare.visibility =
                if (shareRequest.hideLegacyShare) View.GONE else View.VISIBLE
            binding.chooseExisting.visibility = View.VISIBLE

            // Other contact types keep the createNew label they already had.
            when (shareRequest.contactType) {
                ContactType.PARTNER -> binding.createNew.setText(R.string.share_add_new_partner)
                ContactType.BORROWER -> binding.createNew.setText(R.string.share_create_new)
                else -> {}
            }
            binding.createNew.visibility = View.VISIBLE

            binding.shareTitle.setText(R.string.share_share_how)
        }

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before onViewCreated, since refreshOptions reads binding.
        binding = ShareSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshOptions(false)
    }
}
