/*
 * Asks how the selected borrower gave credit authorization. onResume finds the borrower whose
 * borrowerType equals selectedBorrowerType, fills the label, loads the option selector with
 * contactMethod preselected, and observes selections. Each selection saves contactMethod and
 * rebinds the confirm button. Confirming "no_auth_given" opens the request-authorization screen;
 * any other choice shows a confirmation dialog whose exit either fills the shared error fields and
 * opens CreditErrorFragment or relaunches the activity.
 */
package com.ralmetia.creditV2.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base2.BaseViewFragment
import app.borrower.Borrower
import app.credit2.CreditViewModel
import databinding.CreditMethodOfAuthBinding
import app.dialog.ConfirmationDialogFactory
import app.di.AppComponent
import com.ralmetia.loans.client.app.R
import java.util.Locale

class CreditMethodOfAuthFragment : BaseViewFragment() {

    private lateinit var binding: CreditMethodOfAuthBinding

    private val viewModel: CreditViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreditMethodOfAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Null when the list has no value or no entry matches; the label and dialog text then
        // receive null for the name.
        val borrower = viewModel.borrowersLiveData.value?.find { it.borrowerType == viewModel.selectedBorrowerType }

        binding.authLabel.text = String.format(
            getString(R.string.how_was_auth_given),
            borrower?.fullName
        )

        // Keys are what gets stored in contactMethod and tested in onConfirmClicked; the localized
        // values are used, lowercased, in the dialog message.
        val contactMethodOptions = mapOf(
            "phone" to getString(R.string.basic_phone),
            "face_to_face" to getString(R.string.face_to_face),
            "mail" to getString(R.string.basic_mail),
            "no_auth_given" to getString(R.string.no_auth_given)
        )

        binding.optionSelector.setOptions(
            contactMethodOptions,
            viewModel.contactMethod
        )

        // Tied to viewLifecycleOwner, so selection updates stop reaching this fragment once its
        // view is destroyed.
        binding.optionSelector.selectedOption.observe(viewLifecycleOwner) { option ->
            onOptionSelected(binding, borrower, contactMethodOptions, option)
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    private fun onOptionSelected(binding: CreditMethodOfAuthBinding, borrower: Borrower?, options: Map<String, String>, option: String) {
        viewModel.contactMethod = option
        // The confirm button is enabled only here, after a choice has arrived.
        binding.confirmButton.isEnabled = true
        // The listener is replaced on each choice, so it always captures the latest option along
        // with the borrower found in onResume.
        binding.confirmButton.setOnClickListener { onConfirmClicked(option, borrower, options, it) }
    }

    private fun onConfirmClicked(contactMethod: String, borrower: Borrower?, options: Map<String, String>, view: View) {
        // This option skips the dialog, since there is no consent to record.
        if (contactMethod == "no_auth_given") {
            findNavController().navigate(R.id.action_creditMethodOfAuthFragment_to_creditRequestAuthFragment2)
        } else {
            // request runs giveCreditAuthConsent; onExit then reads resultMessage, treating
            // non-empty as failure.
            ConfirmationDialogFactory.create(
                fragment = this,
                request = { viewModel.giveCreditAuthConsent() },
                onExit = {
                    if (viewModel.resultMessage.isNotEmpty()) {
                        // These shared fields are what CreditErrorFragment displays, and
                        // retryMethod lets its retry button repeat the same consent call.
                        viewModel.description = getString(R.string.credit_auth_failed)
                        viewModel.consentText = getString(R.string.credit_auth_failed_description)
                        viewModel.retryMethod = { viewModel.giveCreditAuthConsent() }
                        findNavController().navigate(R.id.action_creditMethodOfAuthFragment_to_creditErrorFragment)
                    } else {
                        // On success the activity is relaunched with its own intent, as
                        // CreditErrorFragment does after a successful retry.
                        requireActivity().finish()
                        startActivity(requireActivity().intent)
                    }
                },
                title = getString(R.string.update_credit_auth_question),
                message = String.format(
                    getString(R.string.update_credit_auth_description),
                    borrower?.fullName,
                    options[viewModel.contactMethod]?.lowercase(Locale.getDefault())
                ),
                confirmText = getString(R.string.basic_update),
                cancelText = getString(R.string.basic_cancel)
            ).show()
        }
    }
}
