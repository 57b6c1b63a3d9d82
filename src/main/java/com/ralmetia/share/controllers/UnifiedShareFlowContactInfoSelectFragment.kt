/*
 * Lets the user pick one phone number and one email address for a contact found by search, then
 * stores the choices in the flow's shared view model and returns to the main share screen.
 * onViewCreated reads the selected search result, the user role and the values already stored for
 * that role. It then has setupPhoneOptions and setupEmailOptions build one radio row per value,
 * tracking the pick in selectedPhone and selectedEmail. On continue, onSubmitClick writes the
 * contact's name, and the phone or email only for groups that are visible, before popping back.
 * The role decides whether shareFields or partnerInput receives the values; any other role leaves
 * both untouched.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import args.ContactInfoSelectArgs
import app.base2.BaseViewFragment
import com.ralmetia.loans.client.s__45252.R
import databinding.ContactInfoSelectBinding
import databinding.RadioButtonBinding
import app.di.AppComponent
import app.contacts3.ContactType
import app.share.ShareSearchResult
import app.share.UnifiedShareFlowViewModel
import app.util.NexusStrings
import app.util.setGone
import app.util.setVisible

class UnifiedShareFlowContactInfoSelectFragment : BaseViewFragment() {
    /**
     * Activity-scoped, so this fragment reads and writes the same view model instance as the other
     * fragments of the flow in this activity.
     */
    private val viewModel: UnifiedShareFlowViewModel by activityViewModels()

    val args: ContactInfoSelectArgs by navArgs()

    private lateinit var binding: ContactInfoSelectBinding
    private lateinit var radioBtnBinding: RadioButtonBinding
    lateinit var shareSearchResult: ShareSearchResult
    lateinit var inflater: LayoutInflater
    /**
     * selectedPhone is what submitPhone writes; currentPhone is the value already stored for the
     * role; allowCurrentPhone, taken from the nav args, decides whether that stored value gets its
     * own "current" row.
     */
    private var selectedPhone: String = ""
    private var currentPhone: String = ""
    private var allowCurrentPhone: Boolean = true

    private var selectedEmail: String = ""
    private var currentEmail: String = ""
    private var allowCurrentEmail: Boolean = true

    override fun inject(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ContactInfoSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inflater = layoutInflater
        shareSearchResult = viewModel.selectedSearchResult ?: ShareSearchResult()
        allowCurrentEmail = args.allowEmail
        allowCurrentPhone = args.allowPhone
        binding.apply {
            titleText.text = getString(R.string.contact_info_title_question, shareSearchResult.firstName)
            continueButton.setOnClickListener {
                onSubmitClick(it)
            }
            // For roles other than BORROWER and PARTNER both current values stay blank, so neither
            // setup method adds a "current" row.
            when (viewModel.userRole) {
                ContactType.BORROWER -> {
                    currentPhone = viewModel.shareFields.phone
                    currentEmail = viewModel.shareFields.email
                }
                ContactType.PARTNER -> {
                    currentPhone = viewModel.partnerInput.phone
                    currentEmail = viewModel.partnerInput.email
                }
                else -> {
                    // no-op
                }
            }
            // Must run after the current values and allow flags above are set, because both
            // methods read them to decide on the "current" row.
            setupPhoneOptions()
            setupEmailOptions()
        }
    }

    private fun setupPhoneOptions() {
        binding.apply {
            // Each row is a separately inflated layout holding its own RadioButton, so this
            // handler enforces single choice itself: it unchecks every row in the group, checks
            // the tapped one and records its number.
            val click: (String, View) -> Unit = { phone, radioButton ->
                phoneRadioGroup.children.forEach { view ->
                    if (view.findViewById<RadioButton>(R.id.radio_button).isChecked) {
                        view.findViewById<RadioButton>(R.id.radio_button).isChecked = false
                    }
                }
                radioButton.findViewById<RadioButton>(R.id.radio_button).isChecked = true
                selectedPhone = phone
            }

            val hasPhones = shareSearchResult.phones.isNotEmpty()

            if (hasPhones) {
                setVisible(phoneLabel)
                setVisible(phoneRadioGroup)

                // counter decides the default pick. With a current row added, counter starts at 2,
                // so no search-result phone is pre-checked and the current value stays selected.
                // Without one, counter starts at 1, so the first search-result phone is checked
                // and becomes selectedPhone.
                var counter = 1

                // The current row is only offered when the search result itself has phones,
                // because this check sits inside the hasPhones branch.
                if (!currentPhone.isBlank() && allowCurrentPhone) {
                    counter = 2
                    val currentPhoneBinding = RadioButtonBinding.inflate(inflater, emailRadioGroup, false)
                    radioBtnBinding = currentPhoneBinding
                    val currentRadioButton = currentPhoneBinding.radioButton
                    currentRadioButton.isChecked = true
                    currentPhoneBinding.valueText.text = NexusStrings.formatPhoneWithDots(currentPhone)
                    currentPhoneBinding.labelText.text = context?.getString(R.string.current)
                    // The button and the whole row both route to the same handler, so tapping
                    // anywhere on the row selects it.
                    currentRadioButton.setOnClickListener { click(currentPhone, currentRadioButton) }
                    currentPhoneBinding.root.setOnClickListener { click(currentPhone, currentRadioButton) }
                    selectedPhone = currentPhone
                    phoneRadioGroup.addView(currentPhoneBinding.root)
                }

                shareSearchResult.phones.forEach { phone ->
                    val phoneBinding = RadioButtonBinding.inflate(inflater, emailRadioGroup, false)
                    radioBtnBinding = phoneBinding
                    val radioButton = phoneBinding.radioButton
                    if (counter == 1) {
                        radioButton.isChecked = true
                        // A null number is selected as an empty string, which submitPhone would
                        // then store.
                        selectedPhone = phone.second ?: ""
                    }
                    phoneBinding.valueText.text = NexusStrings.formatPhoneWithDots(phone.second)
                    phoneBinding.labelText.text = phone.first
                    radioButton.setOnClickListener { click(phone.second ?: "", radioButton) }
                    phoneBinding.root.setOnClickListener { click(phone.second ?: "", radioButton) }
                    phoneRadioGroup.addView(phoneBinding.root)
                    counter++
                }
            } else {
                // Hiding the group also makes onSubmitClick skip submitPhone, so the stored phone
                // for the role is left unchanged.
                setGone(phoneRadioGroup)
                setGone(phoneLabel)
            }
        }
    }

    private fun setupEmailOptions() {
        binding.apply {
            val click: (String, View) -> Unit = { email, radioButton ->
                emailRadioGroup.children.forEach { view ->
                    if (view.findViewById<RadioButton>(R.id.radio_button).isChecked) {
                        view.findViewById<RadioButton>(R.id.radio_button).isChecked = false
                    }
                }
                radioButton.findViewById<RadioButton>(R.id.radio_button).isChecked = true
                selectedEmail = email
            }

            val hasEmails = shareSearchResult.emails.isNotEmpty()

            if (hasEmails) {
                setVisible(emailLabel)
                setVisible(emailRadioGroup)

                var counter = 1

                // Same rule as for phones: the current email row needs a non-blank stored email,
                // the allowEmail arg and at least one search-result email.
                if (!currentEmail.isBlank() && allowCurrentEmail) {
                    counter = 2
                    val currentEmailBinding = RadioButtonBinding.inflate(inflater, emailRadioGroup, false)
                    radioBtnBinding = currentEmailBinding
                    val currentRadioButton = currentEmailBinding.radioButton
                    currentRadioButton.isChecked = true
                    currentEmailBinding.valueText.text = currentEmail
                    currentEmailBinding.labelText.text = getString(R.string.current)
                    currentRadioButton.setOnClickListener { click(currentEmail, currentRadioButton) }
                    currentEmailBinding.root.setOnClickListener { click(currentEmail, currentRadioButton) }
                    selectedEmail = currentEmail
                    emailRadioGroup.addView(currentEmailBinding.root)
                }

                shareSearchResult.emails.forEach { email ->
                    val emailBinding = RadioButtonBinding.inflate(inflater, emailRadioGroup, false)
                    radioBtnBinding = emailBinding
                    val radioButton = emailBinding.radioButton
                    // Pre-checks the first search-result email only when no current row was added.
                    // The default is then that email, or an empty string if its value is null.
                    if (counter == 1) {
                        radioButton.isChecked = true
                        selectedEmail = email.second ?: ""
                    }
                    emailBinding.valueText.text = email.second
                    emailBinding.labelText.text = email.first
                    radioButton.setOnClickListener { click(email.second ?: "", radioButton) }
                    emailBinding.root.setOnClickListener { click(email.second ?: "", radioButton) }
                    emailRadioGroup.addView(emailBinding.root)
                    counter++
                }
            } else {
                // Hiding the email group also makes onSubmitClick skip submitEmail, so the stored
                // email for the role is left unchanged.
                setGone(emailLabel)
                setGone(emailRadioGroup)
            }
        }
    }

    private fun onSubmitClick(view: View) {
        when (viewModel.userRole) {
            ContactType.BORROWER -> viewModel.shareFields.apply {
                // Builds the full name. For example, "Ana" with last name "Ruiz" gives "Ana Ruiz".
                // "Ana" with a null last name gives "Ana " trimmed to "Ana". A null first name
                // gives an empty name whatever the last name is.
                name = shareSearchResult.firstName?.let {
                    "$it ${shareSearchResult.lastName ?: ""}".trim()
                } ?: ""
                lastName = shareSearchResult.lastName ?: ""
            }
            ContactType.PARTNER -> viewModel.partnerInput.apply {
                name = shareSearchResult.firstName?.let {
                    "$it ${shareSearchResult.lastName ?: ""}".trim()
                } ?: ""
                lastName = shareSearchResult.lastName ?: ""
            }
            else -> {
                // no-op
            }
        }

        binding.apply {
            // Visibility stands in for "this group had options": only groups filled by the setup
            // methods overwrite the stored value.
            if (phoneRadioGroup.visibility == View.VISIBLE) {
                submitPhone()
            }
            if (emailRadioGroup.visibility == View.VISIBLE) {
                submitEmail()
            }
        }

        // Returns to the main share screen while keeping it on the back stack (inclusive is
        // false), so the values written above are read there from the shared view model.
        view.findNavController().popBackStack(R.id.unifiedShareFlowMainFragment, false)
    }

    /**
     * Writes selectedEmail into the object for the current role. For any other role nothing is
     * stored.
     */
    fun submitEmail() {
        when (viewModel.userRole) {
            ContactType.BORROWER -> viewModel.shareFields.email = selectedEmail
            ContactType.PARTNER -> viewModel.partnerInput.email = selectedEmail
            else -> {
                // no-op
            }
        }
    }

    /**
     * Writes selectedPhone into the object for the current role, mirroring submitEmail. For any
     * other role nothing is stored.
     */
    fun submitPhone() {
        when (viewModel.userRole) {
            ContactType.BORROWER -> viewModel.shareFields.phone = selectedPhone
            ContactType.PARTNER -> viewModel.partnerInput.phone = selectedPhone
            else -> {
                // no-op
            }
        }
    }
}
