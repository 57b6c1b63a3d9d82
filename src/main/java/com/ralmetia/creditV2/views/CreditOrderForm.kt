/*
 * Shows one borrower either as read-only text or as four editable CreditInputbox fields, and
 * switches between the two panes. It checks the edited values and hands a new Borrower to a submit
 * callback. bindBorrower must run before reset, submit or SSN formatting, since those read the
 * lateinit borrower, which is also the baseline that reset restores. The editMode live data
 * mirrors which pane is visible so outside observers can react. Validation always runs all four
 * field checks, so each field shows or clears its own error in one pass.
 */
package com.ralmetia.creditV2.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import app.borrower.Borrower
import databinding.CreditOrderFormBinding
import app.loan.model.BorrowerType
import app.util.NexusStrings
import com.ralmetia.loans.client.AppResources.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CreditOrderForm : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val binding: CreditOrderFormBinding =
        CreditOrderFormBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var borrower: Borrower
    /**
     * Written only by validateForm, so it reflects the last validation run, not the current text.
     */
    var formValid: Boolean = false
    /**
     * Starts false. showEditMode sets it true and showReadOnlyMode sets it back to false, in step
     * with pane visibility.
     */
    var editMode = MutableLiveData(false)


    /**
     * Modes are set here exactly once, so the SSN box gets a single formatting watcher for the
     * form's lifetime.
     */
    init {
        val edit = binding.editBorrower
        edit.firstName.setLabelText(context.getString(R.string.basic_first_name))
        edit.lastName.setLabelText(context.getString(R.string.basic_last_name))
        edit.ssn.setLabelText(context.getString(R.string.basic_ssn))
        edit.ssn.setSsnMode()
        edit.dob.setLabelText(context.getString(R.string.basic_date_of_birth))
        edit.dob.setDobMode()

        binding.readOnlyBorrower.apply {
            editButton.setOnClickListener { onEditClicked(it) }
        }
        edit.apply {
            resetButton.setOnClickListener { onResetClicked(it) }
            hideKeyboardButton.setOnClickListener { onHideKeyboardClicked(it) }
        }
    }

    // A nine-digit SSN is shown with dashes as XXX-XX-XXXX.
    private fun formatSsn(ssn: String): String {
        // The digits come from borrower.ssn, which every call shown passes as the argument. For
        // "123456789", insert(3) gives "123-456789" and insert(6) gives "123-45-6789", which is
        // then lowercased. Any other length, such as an already dashed 11-character value, is
        // returned unchanged.
        return when (ssn.length) {
            9 -> {
                StringBuilder(borrower.ssn)
                    .insert(3, "-")
                    .insert(6, "-")
                    .toString().lowercase(Locale.getDefault())
            }
            else -> {
                ssn
            }
        }
    }

    private fun hideKeyboard() {
        // The cast is unchecked, so a service that isn't an InputMethodManager throws instead of
        // being skipped.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun bindBorrower(borrower: Borrower) {
        this.borrower = borrower
        // Borrower types other than these two leave both labels as they were from any earlier
        // binding.
        when (borrower.borrowerType) {
            BorrowerType.BORROWER -> {
                binding.readOnlyBorrower.borrowerLabel.text = context
                    .getString(R.string.borrower)
                binding.editBorrower.borrowerLabel.text = context
                    .getString(R.string.borrower)
            }
            BorrowerType.CO_BORROWER -> {
                binding.readOnlyBorrower.borrowerLabel.text = context.getString(R.string.coborrower)
                binding.editBorrower.borrowerLabel.text = context.getString(R.string.coborrower)
            }
            else -> {}
        }

        binding.readOnlyBorrower.apply {
            firstName.text = borrower.firstName
            lastName.text = borrower.lastName
            ssn.text = formatSsn(borrower.ssn)
            dob.text = borrower.dob
        }

        binding.editBorrower.apply {
            firstName.setInputText(borrower.firstName)
            lastName.setInputText(borrower.lastName)
            // The edit box gets the dashed form, and submit strips the dashes again before
            // building the Borrower.
            ssn.setInputText(formatSsn(borrower.ssn))
            dob.setInputText(borrower.dob)
        }
        // Validating right after binding refreshes formValid and the error markers, so invalid
        // stored data shows errors as soon as the edit pane opens.
        validateForm()
    }

    private fun onEditClicked(view: View) {
        showEditMode()
    }

    /**
     * Discards edits by restoring the last bound borrower, then returns to read-only mode.
     */
    private fun onResetClicked(view: View) {
        binding.editBorrower.apply {
            firstName.setInputText(borrower.firstName)
            lastName.setInputText(borrower.lastName)
            ssn.setInputText(formatSsn(borrower.ssn))
            dob.setInputText(borrower.dob)
        }
        validateForm()
        showReadOnlyMode()
    }

    fun setOnSubmitListener(callback: (Borrower) -> Unit) {
        // Setting a new listener replaces the old one, so only the latest callback receives
        // submits.
        binding.editBorrower.submitButton.setOnClickListener { onSubmitClicked(callback, it) }
    }

    private fun onHideKeyboardClicked(view: View) {
        hideKeyboard()
    }

    private fun onSubmitClicked(callback: (Borrower) -> Unit, view: View) {
        if (validateForm()) {
            val firstName = binding.editBorrower.firstName.getValue()
            val lastName = binding.editBorrower.lastName.getValue()
            // "123-45-6789" becomes "123456789", matching the undashed form that formatSsn expects
            // when the value is bound again.
            val ssn =
                binding.editBorrower.ssn.getValue().replace("-", "").uppercase(Locale.getDefault())
            val dob = binding.editBorrower.dob.getValue()

            // Authorization status and borrower type aren't editable, so they carry over from the
            // currently bound borrower.
            val newBorrow = Borrower(
                firstName,
                lastName,
                ssn,
                dob,
                borrower.authorizationStatus,
                borrower.borrowerType
            )

            hideKeyboard()
            // Rebinding before the callback makes the submitted values the new baseline for reset
            // and the read-only pane.
            bindBorrower(newBorrow)
            showReadOnlyMode()
            callback(newBorrow)
        }
    }

    fun hideEditButton() {
        binding.readOnlyBorrower.editButton.isVisible = false
    }

    fun showEditButton() {
        binding.readOnlyBorrower.editButton.isVisible = true
    }

    fun showEditMode() {
        editMode.value = true
        binding.readOnlyBorrower.root.isVisible = false
        binding.editBorrower.root.isVisible = true
    }

    private fun showReadOnlyMode() {
        editMode.value = false
        binding.readOnlyBorrower.root.isVisible = true
        binding.editBorrower.root.isVisible = false
    }

    fun validateForm(): Boolean {
        // Each check is run into its own variable so that && can't short-circuit and skip showing
        // errors on later fields.
        val f = validateFirstName()
        val l = validateLastName()
        val s = validateSsn()
        val d = validateDob()
        formValid = f && l && s && d
        return formValid
    }

    private fun validateFirstName(): Boolean {
        return if (binding.editBorrower.firstName.getValue().isBlank()) {
            binding.editBorrower.firstName.showError(
                context.getString(R.string.required_info_missing)
            )
            false
        } else {
            binding.editBorrower.firstName.hideError()
            true
        }
    }

    private fun validateLastName(): Boolean {
        return if (binding.editBorrower.lastName.getValue().isNullOrBlank()) {
            binding.editBorrower.lastName.showError(
                context.getString(R.string.required_info_missing)
            )
            false
        } else {
            binding.editBorrower.lastName.hideError()
            true
        }
    }

    private fun validateSsn(): Boolean {
        // Dashes are removed first, so input such as "--" counts as missing rather than as a
        // malformed SSN.
        val ssn = binding.editBorrower.ssn.getValue().replace("-", "")
        return if (ssn.isNullOrBlank()) {
            binding.editBorrower.ssn.showError(
                context.getString(R.string.required_info_missing)
            )
            false
        } else if (!NexusStrings.isSsnFormat(ssn)) {
            binding.editBorrower.ssn.showError(
                context.getString(R.string.invalid_ssn)
            )
            false
        } else {
            binding.editBorrower.ssn.hideError()
            true
        }
    }

    private fun validateDob(): Boolean {
        val date = binding.editBorrower.dob.getValue()
        // Only whether parsing succeeds matters, since the parsed date is discarded. Empty or
        // non-matching text throws ParseException and shows the date error.
        val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        try {
            sdf.parse(date)
        } catch (e: ParseException) {
            binding.editBorrower.dob.showError(
                context.getString(R.string.invalid_or_missing_date)
            )
            return false
        }
        binding.editBorrower.dob.hideError()
        return true

    }

}
