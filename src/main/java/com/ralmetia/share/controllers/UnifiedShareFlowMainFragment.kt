/*
 * Drives a contact-share form with a borrower mode and a partner mode, keyed on the role held in
 * the activity-scoped UnifiedShareFlowViewModel, so other destinations in the same activity see
 * the same input. The name, phone and email widgets get text watchers that write into shareFields
 * or partnerInput by role, run validation and issue search queries. Results come back through
 * searchResultsLiveData into a dropdown, and a pick either fills the fields or opens a
 * contact-info chooser. updateShareMode rebuilds the visible controls on every resume. The
 * inflater field must be set in onViewCreated before any dropdown row or servicer item is built.
 */
package com.ralmetia.share.controllers

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.base2.BaseViewFragment
import com.ralmetia.loans.client.s__45252.R
import com.ralmetia.snui.widget.SNUISearchDropdown
import com.ralmetia.snui.widget.SNUISpinner
import app.contacts3.Profile
import app.core.UserPermissions
import app.databinding.FragmentUnifiedShareFlowMainBinding
import app.databinding.ItemServicerSelectedBinding
import app.databinding.ItemShareSearchResultBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import app.events.ShareChooserSheet
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.NavigationDirections
import app.contacts3.ContactType
import app.share.Servicer
import app.share.ShareSearchResult
import app.share.UnifiedShareFlowViewModel
import app.share.UnifiedShareFlowViewModel.Companion.SearchType
import app.toast.ToastHelper
import app.util.NexusStrings
import app.util.isSignedIn
import app.util.getSignInRequiredMessage
import app.util.setGone
import app.util.setVisible
import androidx.core.text.HtmlCompat

/**
 * Holds no form state of its own beyond the binding and inflater; every typed value is mirrored
 * into the view model, which is why updateShareMode can refill the widgets each time it rebuilds
 * the view.
 */
class UnifiedShareFlowMainFragment : BaseViewFragment() {

  @Inject
  lateinit var toaster: ToastHelper

  @Inject
  internal lateinit var appConfig: PicassoUtils

  @Inject
  internal lateinit var permissions: UserPermissions

  /**
   * Assigned in onCreateView; every handler reads it, so none of them may run before the view
   * exists.
   */
  private lateinit var binding: FragmentUnifiedShareFlowMainBinding
  /**
   * Scoped to the host activity, so the agent-selection, contact-info and notification
   * destinations opened from here use this same instance and its fields.
   */
  private val viewModel: UnifiedShareFlowViewModel by activityViewModels()
  /**
   * Set from the system service in onViewCreated and used to inflate dropdown rows and servicer
   * items; reading it before then throws because it is lateinit.
   */
  lateinit var inflater: LayoutInflater

  /**
   * Called when a servicer row in the spinner is tapped. Reuses the single selectedView binding
   * built in showServicerSpinner and rewrites its name and avatar. Records the servicer both as
   * selectedServicer and as the servicer share field, and clears the missing-selection error that
   * onShareClicked raises.
   */
  private fun onServicerSelected(
    spinner: SNUISpinner,
    selectedView: ItemServicerSelectedBinding,
    sp: Servicer,
    view: View
  ) {
    spinner.dismissDropdown()
    selectedView.contactName.text = sp.firstName + " " + sp.lastName
    selectedView.avatar.setImageUrlWithInitials(sp.photoUrl, sp.firstName to sp.lastName)
    selectedView.avatar.setVisible()
    spinner.setSelectedContent(selectedView.root, sp.id)
    viewModel.selectedServicer = sp
    viewModel.setShareField("servicer", sp.id)
    if (binding.loSelectorError.visibility == View.VISIBLE) {
      binding.loSelectorError.setGone()
    }
  }

  /**
   * Both role buttons set the role first and then rebuild, because updateShareMode branches on
   * viewModel.contactType.
   */
  private fun onBorrowerClicked(view: View) {
    viewModel.setUserRole(ContactType.BORROWER)
    updateShareMode()
  }

  private fun onPartnerClicked(view: View) {
    viewModel.setUserRole(ContactType.PARTNER)
    updateShareMode()
  }

  /**
   * Observer of searchResultsLiveData. searchType was set by whichever field issued the query, so
   * results land under that field and are dropped when no type is set.
   */
  private fun showSuggestions(results: List<ShareSearchResult>) {
    // determine the suggestions for the search field that was used
    when (viewModel.searchType) {
      SearchType.NAME -> showDropdownResults(results, binding.shareName)
      SearchType.EMAIL -> showDropdownResults(results, binding.shareEmail)
      SearchType.PHONE -> showDropdownResults(results, binding.sharePhone)
      else -> {}
    }
  }

  /**
   * Observer of loProfileLiveData; a null profile blanks the email share field instead of leaving
   * a stale value.
   */
  private fun onContactSelected(contact: Profile?) {
    viewModel.shareFields.email = contact?.email ?: ""
    viewModel.loProfile = contact
  }

  private fun onServicersLoaded(servicers: List<Servicer>) {
    showServicerSpinner(servicers)
  }

  /**
   * Rebuilds borrower mode. Error labels are restored from the view model flags, the share button
   * is shown, and the three fields are refilled from shareFields. Validation is re-run for any
   * non-blank email or phone, so the labels and submit state match the restored text.
   */
  private fun updateBorrowerView() {
    setUpBorrowerInputs()

    binding.sharePhoneError.visibility = if (viewModel.isTextRequested()) View.VISIBLE else View.GONE
    binding.shareEmailError.visibility = if (viewModel.isEmailRequested()) View.VISIBLE else View.GONE

    // set the borrower prompt text
    binding.sharePromptText.setVisible()
    binding.sharePromptText.text = getString(R.string.borrower_share_prompt_text)

    // borrower share button
    binding.shareAppButton.setVisible()
    // Initial enable rule: one contact channel is enough, e.g. a blank email and phone 5551234567
    // enable it. The validation calls further down, and later edits through updateSubmitState,
    // refine this.
    binding.shareAppButton.isEnabled = !viewModel.shareFields.borrowerEmail.isBlank() || !viewModel.shareFields.borrowerPhone.isBlank()
    binding.shareAppButton.text = getString(R.string.share_app_button)
    binding.shareAppButton.setOnClickListener { view -> onShareClicked(view) }

    // borrower submit button
    binding.submitButton.setGone()
    // Joining with a space matches the split in the name watcher: first Mary and last Ann Lee give
    // Mary Ann Lee, which splits back into the same pair.
    binding.shareName.text =  if (viewModel.shareFields.firstName.isBlank() && viewModel.shareFields.lastName.isBlank()) "" else viewModel.shareFields.firstName + " " + viewModel.shareFields.lastName
    if (!viewModel.shareFields.borrowerEmail.isBlank()) {
      binding.shareEmail.text = viewModel.shareFields.borrowerEmail
      validateEmail()
    } else {
      binding.shareEmail.text = ""
    }
    if (!viewModel.shareFields.borrowerPhone.isBlank()) {
      binding.sharePhone.text = NexusStrings.formatPhoneWithDots(viewModel.shareFields.borrowerPhone)
      validatePhone()
    } else {
      binding.sharePhone.text = ""
    }
    // Three cases. With partner details plus chat and the cobrand feature, the partner card is
    // shown with tap-to-change and clear actions. With details and only app share allowed, share
    // content is loaded without the card. Otherwise the include-partner row is shown only when
    // chat and cobrand are both on.
    if (viewModel.partnerDetails != null && permissions.isChatEnabled() && permissions.hasFeature("user_has_cobrand")) {
      viewModel.loadShareContent(viewModel.partnerDetails)
      binding.cobrandRow.setVisible()
      binding.contactCard.root.setVisible()
      binding.contactCard.contactName.text = viewModel.partnerDetails?.displayName
      binding.contactCard.avatar.setImageUrlWithInitials(viewModel.partnerDetails?.imageUrl ?: "", (viewModel.partnerDetails?.firstName ?: "") to (viewModel.partnerDetails?.lastName ?: ""))
      binding.contactCard.root.setOnClickListener { view -> onContactCardClicked(view) }
      binding.contactCard.contactChange.setOnClickListener { view -> onClearPartner(view) }
    } else if (viewModel.partnerDetails != null && permissions.isAppShareAllowed()) {
      viewModel.loadShareContent(viewModel.partnerDetails)
    } else {
      binding.shareIncludePartner.setVisibility(if (permissions.isChatEnabled() && permissions.hasFeature("user_has_cobrand")) View.VISIBLE else View.GONE)
    }
    // The listener is attached in all three cases, including when the row is hidden.
    binding.shareIncludePartner.setOnClickListener { view -> openAgentSelection(view) }
  }

  /**
   * This and onContactCardClicked open the same agent-selection destination. Any partner shown on
   * return is read from viewModel.partnerDetails when onResume calls updateShareMode.
   */
  private fun openAgentSelection(view: View) {
    Navigation.findNavController(binding.shareIncludePartner).navigate(
      R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowAgentSelectionFragment,
    )
  }

  /**
   * Borrower-mode submit. Checks run in this order: signed in, a servicer picked while the
   * selector is visible, then validateForm. Only after all of them pass is the note copied and one
   * share path chosen, with app share ahead of text and text ahead of email. When none of the
   * three applies, nothing happens.
   */
  private fun onShareClicked(view: View) {
    // A detached fragment has a null activity, which makes this comparison false, so it falls to
    // the sign-in toast branch.
    if (activity?.let(::isSignedIn) == true) {

      val hasLoSelector = permissions.isAppShareAllowed()

      if (hasLoSelector && binding.loSelector.visibility == View.VISIBLE && viewModel.selectedServicer == null) {
        // Show error if no servicer is selected
        binding.loSelectorError.setVisible()
        return
      }
      if (validateForm()) {
        if (permissions.isAppShareAllowed())  {
          viewModel.shareFields.note = binding.noteInput.text
        }
        if (viewModel.shareFields.isAppShare()) {
          ShareChooserSheet.showSheet(activity?.supportFragmentManager)
        } else if (viewModel.shareFields.isTextShare()) {
          viewModel.sendText()
        } else if (viewModel.shareFields.isEmailShare()) {
          viewModel.sendEmailInvite()
        }
      }
    } else {
      toaster.showShortToast(activity?.getSignInRequiredMessage() ?: "")
    }
  }

  private fun onContactCardClicked(view: View) {
    Navigation.findNavController(binding.contactCard.root).navigate(
      R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowAgentSelectionFragment,
    )
  }

  /**
   * Drops the chosen partner, calls setPartnerInput, and swaps the card and cobrand row back to
   * the include-partner row, matching the third case of updateBorrowerView.
   */
  private fun onClearPartner(view: View) {
    viewModel.setPartnerDetails(null)
    viewModel.setPartnerInput()
    binding.shareIncludePartner.setVisible()
    binding.cobrandRow.setGone()
    binding.contactCard.root.setGone()
  }

  /**
   * Shared by both modes: configures the name, phone and email widgets and replaces their watchers
   * and focus handlers. Each handler reads viewModel.contactType when it fires, so one set of
   * listeners sends input to shareFields in borrower mode and to partnerInput in partner mode.
   */
  private fun setUpBorrowerInputs() {
    binding.shareName.setVisible()
    binding.shareName.hint = binding.shareName.context.getString(R.string.unified_share_flow_name)
    binding.shareName.inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME
    binding.shareName.textWatcher = object : TextWatcher {
      override fun afterTextChanged(arg0: Editable) {}
      override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // split always returns at least one element, so first() cannot throw, and an empty field
        // gives a blank first and last name. Example: Mary Ann Lee gives first Mary and last Ann
        // Lee.
        var fullName = s.toString().split(" ")
        when (viewModel.contactType) {
          ContactType.BORROWER -> {
            viewModel.shareFields.lastName = fullName.drop(1).joinToString(" ").trim()
            viewModel.shareFields.firstName = fullName.first().trim()
          }
          ContactType.PARTNER -> {
            viewModel.partnerInput.lastName = fullName.drop(1).joinToString(" ").trim()
            viewModel.partnerInput.firstName = fullName.first().trim()
            // Only partner mode updates the next buttons here; in borrower mode the buttons are
            // driven by updateSubmitState.
            updateNextButtons()
          }
          else -> {}
        }

        // Once shown, the name error stays until the field is emptied. This watcher never
        // re-checks the two-part rule; validatePartnerName does that on focus change.
        if (binding.shareNameError.visibility == View.VISIBLE) {
          binding.shareNameError.visibility = if (s.isBlank()) View.GONE else View.VISIBLE
        }


        // Show dropdown when user is trying to add name
        if (binding.shareName.hasFocus() && !s.isBlank()) {
          viewModel.searchType  = SearchType.NAME
          viewModel.searchQuery(s.toString())
        } else {
          binding.shareName.dismiss()
        }
      }
    }
    // Runs on focus change in either direction. The hasFocus check below separates gaining focus,
    // which searches again, from losing it, which only validates.
    binding.shareName.bindFocusChange {
      updateSubmitState()
      if (!binding.shareName.text.isBlank()) {
        validatePartnerName()
        // After validation, only show dropdown if still focused
        if (binding.shareName.hasFocus()) {
          viewModel.searchType = SearchType.NAME
          viewModel.searchQuery(binding.shareName.text)
        }
      }
    }
    binding.sharePhone.setVisible()
    binding.sharePhone.hint = binding.sharePhone.context.getString(R.string.unified_share_flow_phone_number)
    binding.sharePhone.inputType = InputType.TYPE_CLASS_PHONE
    binding.sharePhone.textWatcher = object : TextWatcher {
      override fun afterTextChanged(arg0: Editable) {}
      override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The digit-stripped form from NexusStrings.digitsOnly is what gets stored and searched,
        // while the widget keeps whatever text was typed.
        val digitsOnly = NexusStrings.digitsOnly(s.toString())
        when (viewModel.contactType) {
          ContactType.BORROWER -> {
            viewModel.shareFields.borrowerPhone = digitsOnly
          }
          ContactType.PARTNER -> {
            viewModel.partnerInput.phone = digitsOnly
            updateNextButtons()
          }
          else -> {}
        }
        // Revalidates only while an error is shown, so the label clears as soon as the number
        // becomes valid, but a fresh field is not flagged mid-typing.
        if (binding.sharePhoneError.visibility == View.VISIBLE) {
          validatePhone()
        }
        // Show dropdown when user is trying to add phone number
        if (binding.sharePhone.hasFocus() && !s.isBlank()) {
          viewModel.searchType = SearchType.PHONE
          viewModel.searchQuery(digitsOnly)
          if (binding.sharePhoneError.visibility == View.VISIBLE) {
            validatePhone(s.toString())
          }
        } else {
          binding.sharePhone.dismiss()
        }
      }
    }
    binding.sharePhone.bindFocusChange {
      if (!binding.sharePhone.text.isBlank()) {
        // Reformats the displayed number on each focus change before validating, so validatePhone
        // reads the dotted text.
        binding.sharePhone.text = NexusStrings.formatPhoneWithDots(binding.sharePhone.text)
        validatePhone()
        // After validation, only show dropdown if still focused
        if (binding.sharePhone.hasFocus()) {
          viewModel.searchType = SearchType.PHONE
          viewModel.searchQuery(binding.sharePhone.text)
        }
      } else {
        // An emptied field resets the role's phone flag with false and hides the label, so
        // clearing the phone removes its error until the next validation.
        when (viewModel.contactType) {
          ContactType.BORROWER -> viewModel.setBorrowerPhoneValid(false)
          ContactType.PARTNER -> viewModel.setPartnerPhoneValid(false)
          else -> {}
        }
        binding.sharePhoneError.setGone()
        updateSubmitState()
      }
    }
    binding.shareEmail.setVisible()
    binding.shareEmail.hint = binding.shareEmail.context.getString(R.string.unified_share_flow_email)
    binding.shareEmail.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    binding.shareEmail.textWatcher = object : TextWatcher {
      override fun afterTextChanged(arg0: Editable) {}
      override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Unlike the phone, the email is stored exactly as typed, without stripping or trimming.
        when (viewModel.contactType) {
          ContactType.BORROWER -> {
            viewModel.shareFields.borrowerEmail = s.toString()
          }
          ContactType.PARTNER -> {
            viewModel.partnerInput.email = s.toString()
            updateNextButtons()
          }
          else -> {}
        }
        if (binding.shareEmailError.visibility == View.VISIBLE) {
          validateEmail()
        }
        // Show dropdown when user is trying to add email
        if (binding.shareEmail.hasFocus() && !s.isBlank()) {
          viewModel.searchType = SearchType.EMAIL
          viewModel.searchQuery(s.toString())
          if (binding.shareEmailError.visibility == View.VISIBLE) {
            validateEmail(s.toString())
          }
        } else {
          binding.shareEmail.dismiss()
        }
      }
    }
    binding.shareEmail.bindFocusChange {
      // Same focus rule as the phone field, but without reformatting.
      if (!binding.shareEmail.text.isBlank()) {
        validateEmail()
        // After validation, only show dropdown if still focused
        if (binding.shareEmail.hasFocus()) {
          viewModel.searchType = SearchType.EMAIL
          viewModel.searchQuery(binding.shareEmail.text)
        }
      } else {
        when (viewModel.contactType) {
          ContactType.BORROWER -> viewModel.setBorrowerEmailValid(false)
          ContactType.PARTNER -> viewModel.setPartnerEmailValid(false)
          else -> {}
        }
        binding.shareEmailError.setGone()
        updateSubmitState()
      }
    }
    // The note field appears only when app share is allowed, the same condition under which
    // onShareClicked copies the note into shareFields.
    if (permissions.isAppShareAllowed()) {
      binding.noteInput.setVisible()
      binding.noteLabel.setVisible()
      binding.noteInput.hint = binding.noteInput.context.getString(R.string.note_about_contact)
    } else {
      binding.noteInput.setGone()
      binding.noteLabel.setGone()
    }
  }

  /**
   * Rebuilds partner mode. Hides every borrower-only control, shows the two partner buttons,
   * restores error labels from the partner flags and refills the fields from partnerInput.
   * Validation is re-run for a non-blank email or phone.
   */
  private fun setUpPartnerView() {
    setUpBorrowerInputs()

    binding.sharePhoneError.visibility = if (viewModel.isPartnerPhoneError()) View.VISIBLE else View.GONE
    binding.shareEmailError.visibility = if (viewModel.isPartnerEmailError()) View.VISIBLE else View.GONE
    binding.shareIncludePartner.setGone()
    binding.contactCard.root.setGone()
    binding.cobrandRow.setGone()

    binding.sharePromptText.setVisible()
    binding.sharePromptText.text = getString(R.string.partner_share_prompt)
    binding.shareAppButton.setGone()
    binding.submitButton.setGone()
    binding.partnerPrimaryButton.setVisible()
    binding.partnerPrimaryButton.setOnClickListener { view -> onPartnerShareClicked(view) }
    // Once an invite has been sent, the add-partner path is hidden, leaving only the primary
    // button.
    binding.partnerSecondaryButton.visibility = if (viewModel.isInviteSent()) View.GONE else View.VISIBLE
    binding.partnerSecondaryButton.setOnClickListener { view -> onAddPartnerClickedWithPrompt(view) }


    binding.shareName.text = if (viewModel.partnerInput.firstName.isBlank() && viewModel.partnerInput.lastName.isBlank()) "" else viewModel.partnerInput.firstName + " " + viewModel.partnerInput.lastName
    if (!viewModel.partnerInput.email.isBlank()) {
      binding.shareEmail.text = viewModel.partnerInput.email
      validateEmail()
    } else binding.shareEmail.text = ""
    if (!viewModel.partnerInput.phone.isBlank()) {
      binding.sharePhone.text = NexusStrings.formatPhoneWithDots(viewModel.partnerInput.phone)
      validatePhone()
    } else {
      binding.sharePhone.text = ""
    }
  }

  /**
   * Partner primary action: once sign-in and validateForm pass, it opens the share chooser, with
   * no servicer check.
   */
  private fun onPartnerShareClicked(view: View) {
    if (activity?.let(::isSignedIn) == true) {
      if (validateForm()) {
        ShareChooserSheet.showSheet(activity?.supportFragmentManager)
      }
    } else {
      toaster.showShortToast(activity?.getSignInRequiredMessage() ?: "")
    }
  }

  /**
   * Secondary partner action. The lookup runs in lifecycleScope, which is tied to the fragment
   * rather than its view, and uses the email read from partnerInput when the coroutine starts. An
   * existing contact opens the chooser with its second argument true; otherwise navigation moves
   * on to the notifications destination.
   */
  private fun onAddPartnerClickedWithPrompt(view: View) {
    if (activity?.let(::isSignedIn) == true) {
      if (validateForm()) {
        lifecycleScope.launch {
          val checkEmail = viewModel.partnerInput.email
          if (viewModel.checkIfCreated(checkEmail)) {
            ShareChooserSheet.showSheet(activity?.supportFragmentManager, true)
          } else {
            Navigation.findNavController(binding.partnerSecondaryButton).navigate(
              R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowNotificationsFragment2,
            )
          }
        }
      }
    } else {
      (activity as UnifiedShareFlowActivity)
      toaster.showShortToast(activity?.getSignInRequiredMessage() ?: "")
    }
  }

  /**
   * Central rebuild, called on resume, after a role change, and from onViewCreated when arriving
   * from related contacts. In partner mode with fromRelatedContacts true, both role buttons are
   * hidden, so that entry point offers no switch back to borrower.
   */
  private fun updateShareMode() {
    when (viewModel.contactType) {
      ContactType.BORROWER -> {
        binding.partnerButton.applyDefaultStyle()
        binding.borrowerButton.applyDepressedStyle()
        updateBorrowerView()
      }
      ContactType.PARTNER -> {
        if (viewModel.fromRelatedContacts.value == true) {
          binding.borrowerButton.setGone()
          binding.partnerButton.setGone()
          setUpPartnerView()
        } else {
          binding.borrowerButton.applyDefaultStyle()
          binding.borrowerButton.setVisible()
          binding.partnerButton.setVisible()
          binding.partnerButton.applyDepressedStyle()
          setUpPartnerView()
        }
      }
      else -> {}
    }

  }

  /**
   * Validates either the given string or, when null, the widget text; the string form lets the
   * watchers check the fresh CharSequence. The outcome is pushed to the view model under the
   * current role, the label is toggled and updateSubmitState runs, so each call also refreshes the
   * buttons.
   */
  private fun validateEmail(emailStr: String? = null): Boolean {
    val emailValid = if (emailStr == null) {
      NexusStrings.isValidEmail(binding.shareEmail.text)
    } else {
      NexusStrings.isValidEmail(emailStr)
    }
    when (viewModel.contactType) {
      ContactType.PARTNER -> viewModel.setPartnerEmailValid(!emailValid)
      ContactType.BORROWER -> viewModel.setBorrowerEmailValid(!emailValid)
      else -> {}
    }
    binding.shareEmailError.visibility = if (!emailValid) View.VISIBLE else View.GONE
    updateSubmitState()

    return emailValid
  }

  /**
   * Borrower rule: at least one channel must be filled and each filled one valid. Valid email with
   * a blank phone passes; invalid email with a valid phone fails, because the phone step ANDs in
   * the earlier result; both blank fail, since isValid starts false. validatePhone is evaluated
   * first in that step, so its label is always refreshed. The partner rule needs all three and
   * short-circuits, so after a bad name the phone and email labels are not refreshed.
   */
  private fun validateForm(): Boolean {
    when (viewModel.contactType) {
      ContactType.BORROWER -> {
        var isValid: Boolean = false
        if (!binding.shareEmail.text.isBlank()) {
          isValid = validateEmail()
        }
        if (!binding.sharePhone.text.isBlank()) {
          isValid = validatePhone() && (binding.shareEmail.text.isBlank() || isValid)
        }
        return isValid
      }
      ContactType.PARTNER -> return validatePartnerName() && validatePhone() && validateEmail()
      else -> { return false }
    }
  }

  /**
   * Outside partner mode this returns true and hides the name error. In partner mode the name must
   * be non-blank and split on spaces into at least two parts: Ann fails and Ann Lee passes.
   */
  private fun validatePartnerName(): Boolean {
    var partnerNameValid = true
    if (viewModel.contactType == ContactType.PARTNER) {
      // Checks if there is a name entered
      if (!binding.shareName.text.isBlank()
      ) {
        val parts = binding.shareName.text.split(" ")
        // Checks if name has both first and last
        if (parts.size <= 1) {
          partnerNameValid = false
        }
      } else {
        partnerNameValid = false
      }
    }
    binding.shareNameError.visibility = if (partnerNameValid) View.GONE else View.VISIBLE
    updateSubmitState()
    return partnerNameValid
  }

  /**
   * Mirrors validateEmail for the phone field. requireContext() throws when the fragment is
   * detached, so this may only run while attached.
   */
  private fun validatePhone(phoneStr: String? = null): Boolean {
    val phoneValid = if (phoneStr == null) {
      NexusStrings.isValidPhoneNumber(binding.sharePhone.text, requireContext())
    } else {
      NexusStrings.isValidPhoneNumber(phoneStr, requireContext())
    }
    when (viewModel.contactType) {
      ContactType.PARTNER -> viewModel.setPartnerPhoneValid(!phoneValid)
      ContactType.BORROWER -> viewModel.setBorrowerPhoneValid(!phoneValid)
      else -> {}
    }
    binding.sharePhoneError.visibility = if (!phoneValid) View.VISIBLE else View.GONE
    updateSubmitState()
    return phoneValid
  }

  /**
   * Derives button state from the view model flags plus the raw widget text. Borrower: enabled
   * when neither requested flag is set and phone or email holds text. Partner: enabled only when
   * neither error flag is set and name, phone and email all hold text. The prompt text is shown
   * whenever the buttons are disabled.
   */
  private fun updateSubmitState() {
    when (viewModel.contactType) {
      ContactType.BORROWER -> {
        if (!viewModel.isEmailRequested() && !viewModel.isTextRequested() &&
          (!binding.sharePhone.text.isBlank() || !binding.shareEmail.text.isBlank())
        ) {
          binding.sharePromptText.setGone()
          binding.shareAppButton.isEnabled = true
          binding.submitButton.isEnabled = true
        } else {
          binding.sharePromptText.setVisible()
          binding.shareAppButton.isEnabled = false
          binding.submitButton.isEnabled = false
        }
      }
      ContactType.PARTNER -> {
        // partner state validation
        if (!viewModel.isPartnerEmailError() && !viewModel.isPartnerPhoneError()) {
          if (!binding.shareName.text.isBlank() && !binding.sharePhone.text.isBlank() &&
            !binding.shareEmail.text.isBlank()
          ) {
            binding.sharePromptText.setGone()
            binding.shareAppButton.isEnabled = true
            binding.submitButton.isEnabled = true
          } else {
            binding.sharePromptText.setVisible()
            binding.shareAppButton.isEnabled = false
            binding.submitButton.isEnabled = false
          }
        } else {
          binding.sharePromptText.setVisible()
          binding.shareAppButton.isEnabled = false
          binding.submitButton.isEnabled = false
        }
      }
      else -> {}
    }
  }

  /**
   * Builds one row per result and hands the list to the dropdown; an empty list closes it instead.
   * Rows are inflated with the inflater field, so onViewCreated must already have run. The primary
   * line highlights the query within the searched field through HTML. The secondary line shows the
   * name, or the first contact details for a name search.
   */
  private fun showDropdownResults(results: List<ShareSearchResult>, dropdown: SNUISearchDropdown) {
    if (results.isNotEmpty()) {
      dropdown.showPopUp()
      val updatedList = results.map { searchResult ->
        val itemLayout = ItemShareSearchResultBinding.inflate(inflater, dropdown, false)
        when (viewModel.searchType) {
          SearchType.NAME -> {
            itemLayout.searchItemPrimary.text = HtmlCompat.fromHtml(NexusStrings.highlightMatch(searchResult.name, viewModel.currentQuery), HtmlCompat.FROM_HTML_MODE_LEGACY)
            itemLayout.searchItemPrimary.setOnClickListener { onNameSuggestionClicked(dropdown, searchResult, it) }
            // show the first email and/or phone below the name
            val secondaryText = if (searchResult.emails.isEmpty() && searchResult.phones.isEmpty()) {
              itemLayout.searchItemSecondary.setGone()
              ""
            } else if (searchResult.emails.isEmpty() && searchResult.phones.isNotEmpty()) {
              NexusStrings.formatPhoneWithDots(searchResult.phones.firstOrNull()?.second)
            } else if (searchResult.phones.isEmpty() && searchResult.emails.isNotEmpty()) {
              searchResult.emails.firstOrNull()?.second
            } else {
              searchResult.emails.firstOrNull()?.second + ", " + NexusStrings.formatPhoneWithDots(searchResult.phones.firstOrNull()?.second)
            }
            itemLayout.searchItemSecondary.text = secondaryText
          }
          SearchType.EMAIL -> {
            // Takes the first email that contains the query as a case-sensitive substring. When
            // none matches, emailMatch is null and highlightMatch receives null.
            val emailMatch = searchResult.emails.find { it.second?.contains(viewModel.currentQuery) == true }
            itemLayout.searchItemPrimary.text = HtmlCompat.fromHtml(NexusStrings.highlightMatch(emailMatch?.second, viewModel.currentQuery), HtmlCompat.FROM_HTML_MODE_LEGACY)
            itemLayout.searchItemPrimary.setOnClickListener { onEmailSuggestionClicked(dropdown, searchResult, it) }
            itemLayout.searchItemSecondary.text = searchResult.name
          }
          SearchType.PHONE -> {
            val phoneMatch = searchResult.phones.find { it.second?.contains(viewModel.currentQuery) == true }
            itemLayout.searchItemPrimary.text = HtmlCompat.fromHtml(NexusStrings.highlightMatch(phoneMatch?.second, viewModel.currentQuery), HtmlCompat.FROM_HTML_MODE_LEGACY)
            itemLayout.searchItemPrimary.setOnClickListener { onPhoneSuggestionClicked(dropdown, searchResult, it) }
            itemLayout.searchItemSecondary.text = searchResult.name
          }
          else -> {}
        }
        // The row itself also selects, so taps outside the primary text, such as on the avatar,
        // reach the same result handler.
        itemLayout.root.setOnClickListener { onSuggestionAvatarClicked(dropdown, searchResult, it) }
        // Initials come from the first word of the name and from the separate lastName, each
        // defaulting to blank.
        itemLayout.searchItemAvatar.setImageUrlWithInitials(searchResult.photoUrl ?: "", (searchResult.name?.split(" ")?.firstOrNull() ?: "") to (searchResult.lastName ?: ""))
        itemLayout.root
      }
      dropdown.updateItems(updatedList)
    } else {
      dropdown.dismiss()
    }
  }
  /**
   * All four suggestion handlers act the same way: close the dropdown, then apply the result.
   */
  private fun onNameSuggestionClicked(dropdown: SNUISearchDropdown, result: ShareSearchResult, view: View) {
    dropdown.dismiss()
    onSearchResultSelected(result)
  }
  private fun onEmailSuggestionClicked(dropdown: SNUISearchDropdown, result: ShareSearchResult, view: View) {
    dropdown.dismiss()
    onSearchResultSelected(result)
  }
  private fun onPhoneSuggestionClicked(dropdown: SNUISearchDropdown, result: ShareSearchResult, view: View) {
    dropdown.dismiss()
    onSearchResultSelected(result)
  }
  private fun onSuggestionAvatarClicked(dropdown: SNUISearchDropdown, result: ShareSearchResult, view: View) {
    dropdown.dismiss()
    onSearchResultSelected(result)
  }
  /**
   * Applies a picked suggestion according to the field that searched. With at most one email and
   * at most one phone, the searched field is overwritten and the other two are filled only if
   * still blank. Otherwise the result is stored as selectedSearchResult and the contact-info
   * chooser opens. validateForm runs at the end in every case, including after navigating.
   */
  private fun onSearchResultSelected(result: ShareSearchResult) {
    hideKeyboard()
    when (viewModel.searchType) {
      SearchType.NAME -> {
        binding.shareName.clearFocus()
        // Example: two emails and one phone go to the chooser, while one email and no phone fill
        // the fields directly.
        if (result.emails.size <= 1 && result.phones.size <= 1) {
          binding.shareName.text = result.name ?: ""
          if (binding.shareEmail.text.isBlank()) {
            binding.shareEmail.text = result.emails.firstOrNull()?.second ?: ""
          }
          if (binding.sharePhone.text.isBlank()) {
            binding.sharePhone.text = result.phones.firstOrNull()?.second ?: ""
          }
        } else {
          // several emails or phones: let the user pick one
          viewModel.selectedSearchResult = result
          val directions: NavDirections = NavigationDirections.actionGlobalContactInfoSelection()
          Navigation.findNavController(binding.shareHeader).navigate(directions)
        }
      }
      SearchType.EMAIL -> {
        binding.shareEmail.clearFocus()
        if (result.emails.size <= 1 && result.phones.size <= 1) {
          binding.shareEmail.clearFocus()
          binding.shareEmail.text = result.emails.firstOrNull()?.second ?: ""
          if (binding.shareName.text.isBlank()) {
            binding.shareName.text = result.name ?: ""
          }
          if (binding.sharePhone.text.isBlank()) {
            binding.sharePhone.text = result.phones.firstOrNull()?.second ?: ""
          }
        } else {
          viewModel.selectedSearchResult = result
          // Email and phone searches pass selectEmail = false and selectPhone = false
          // respectively, while a name search uses the defaults.
          val directions: NavDirections = NavigationDirections.actionGlobalContactInfoSelection(selectEmail = false)
          Navigation.findNavController(binding.shareHeader).navigate(directions)
        }
      }
      SearchType.PHONE -> {
        binding.sharePhone.clearFocus()
        if (result.emails.size <= 1 && result.phones.size <= 1) {
          binding.sharePhone.clearFocus()
          binding.sharePhone.text = result.phones.firstOrNull()?.second ?: ""
          if (binding.shareEmail.text.isBlank()) {
            binding.shareEmail.text = result.emails.firstOrNull()?.second ?: ""
          }
          if (binding.shareName.text.isBlank()) {
            binding.shareName.text = result.name ?: ""
          }
        } else {
          viewModel.selectedSearchResult = result
          val directions: NavDirections = NavigationDirections.actionGlobalContactInfoSelection(selectPhone = false)
          Navigation.findNavController(binding.shareHeader).navigate(directions)
        }
      }
      else -> {}
    }
    validateForm()
  }

  /**
   * Fills the servicer picker, only when app share is allowed. The initial pick prefers an
   * existing selectedServicer, then the servicer whose id equals the loaded LO profile's contact
   * id, then the first in the list. An empty list with nothing selected returns before the spinner
   * is filled. The pick is written to the view model at once, so the share field is set even if
   * the spinner is never opened.
   */
  private fun showServicerSpinner(servicers: List<Servicer>) {
    if (permissions.isAppShareAllowed()) {
      binding.loSection.setVisible()
      val spinner = binding.loSelector

      // Determine the initial selected servicer
      val selected = viewModel.selectedServicer ?: servicers.firstOrNull { it.id == viewModel.loProfileLiveData.value?.contactId?.id} ?: servicers.firstOrNull() ?: return

      // Inflate the selected view and assign it to the spinner
      val selectedView = ItemServicerSelectedBinding.inflate(inflater, binding.loSelector, false).apply {
        // This single selectedView binding is passed to every item listener below, and
        // onServicerSelected rewrites it in place.
        contactName.text = selected.firstName + " " + selected.lastName
        avatar.setImageUrlWithInitials(selected.photoUrl, selected.firstName to selected.lastName)
        spinner.setSelectedContent(root, selected.id)
      }
      viewModel.selectedServicer = selected
      viewModel.setShareField("servicer", selected.id)

      val items = servicers.map { sp ->
        ItemServicerSelectedBinding.inflate(inflater, binding.loSelector, false).apply {
          contactName.text = sp.firstName + " " + sp.lastName
          avatar.setImageUrlWithInitials(sp.photoUrl, sp.firstName to sp.lastName)
          root.setOnClickListener { onServicerSelected(spinner, selectedView, sp, it) }
        }.root
      }
      spinner.replaceItems(items)
      spinner.setVisible() // Show the spinner when items are added
    }
  }
  /**
   * The partner next buttons depend only on non-blank partnerInput values, not on validity;
   * validity is checked by validateForm when a button is clicked.
   */
  fun updateNextButtons() {
    val isNextDisabled = viewModel.partnerInput.email.isBlank() || viewModel.partnerInput.phone.isBlank() || viewModel.partnerInput.displayName().isBlank()
    // set primary button
    binding.partnerPrimaryButton.isEnabled = !isNextDisabled
    binding.partnerSecondaryButton.isEnabled = !isNextDisabled
  }
  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Must be assigned here, because onViewCreated and onResume both touch the binding.
    binding = FragmentUnifiedShareFlowMainBinding.inflate(inflater, container, false)
    return binding.root
  }
  /**
   * Rebuilding on every resume shows values that other destinations wrote into the shared view
   * model.
   */
  override fun onResume() {
    super.onResume()
    updateShareMode()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Taken from the context's system service rather than the onCreateView argument. It feeds
    // showDropdownResults and showServicerSpinner.
    inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // Arriving from related contacts switches to partner mode before the role buttons are
    // configured.
    if (viewModel.fromRelatedContacts.value == true) {
      viewModel.setUserRole(ContactType.PARTNER)
      updateShareMode()
    }

    // The role buttons are set up only when chat, cobrand and partner creation are all allowed;
    // otherwise the role is set to borrower.
    if (permissions.isChatEnabled() && permissions.hasFeature("user_has_cobrand") && permissions.hasFeature(
        "allowCreatePartner",
      )) {
      // set up borrower / partner selection buttons
      binding.borrowerButton.apply {
        label = context.getString(R.string.unified_share_flow_borrower)
        setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.sn_icon_home_door))
        applyDefaultStyle()
        setOnClickListener { view -> onBorrowerClicked(view) }
        setVisible()
      }
      binding.partnerButton.apply {
        label = context.getString(R.string.unified_share_flow_partner)
        setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.sn_icon_case))
        applyDefaultStyle()
        setOnClickListener { view -> onPartnerClicked(view) }
        setVisible()
      }
    } else {
      viewModel.setUserRole(ContactType.BORROWER)
    }

    // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
    // again when it is recreated.
    viewModel.searchResultsLiveData.observe(viewLifecycleOwner, ::showSuggestions)

    // The LO profile load starts before loadLOs. showServicerSpinner uses the current value of
    // loProfileLiveData, so it can match a servicer only if the profile has already arrived.
    viewModel.loadLOProfile()
    viewModel.loProfileLiveData.observe(viewLifecycleOwner, ::onContactSelected)

    // Check if user has app share permission before loading LO selector data
    if (permissions.isAppShareAllowed()) {
      viewModel.loadLOs()
      viewModel.servicers.observe(viewLifecycleOwner, ::onServicersLoaded)
    }
  }
}
