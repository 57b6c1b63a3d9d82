/*
 * Asks the user how the selected borrower gave credit authorization, then sends the typed text
 * through a CreditViewModel shared with the hosting activity. The borrower list and selected
 * borrower type are read from that shared view model once, when the view is created, and the
 * matching borrower's name fills the label and the confirmation dialog. Tapping send opens a
 * confirmation dialog. Confirming passes the input to requestCreditAuth. Cancelling goes to the
 * error screen with a retry lambda when the view model holds a non-empty result message, and
 * otherwise relaunches the activity.
 */
package com.ralmetia.creditV2.controllers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.base2.BaseViewFragment
import app.borrower.Borrower
import app.credit2.CreditViewModel
import databinding.CreditRequestAuthBinding
import app.di.AppComponent
import app.dialog.ConfirmationDialogFactory
import com.ralmetia.loans.client.AppResources.R

class CreditRequestAuthFragment : BaseViewFragment() {

    /**
     * The store and factory come from the activity, so every fragment of the same activity gets
     * this same CreditViewModel instance and sees state set by the others.
     */
    private val viewModelLazy4: Lazy<CreditViewModel> = createViewModelLazy(
        CreditViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private val viewModel: CreditViewModel by viewModelLazy4

    private lateinit var binding: CreditRequestAuthBinding

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreditRequestAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is a one-time read: later changes to the live data update neither the label nor the
        // borrower passed to the send handler. If the list is null or no borrower matches the
        // selected type, borrower is null and a null name goes into the format strings.
        val borrowers = viewModel.borrowersLiveData.value
        val borrower =
            borrowers?.firstOrNull { it.borrowerType == viewModel.selectedBorrowerType }

        binding.label.text =
            String.format(getString(R.string.how_was_auth_given), borrower?.fullName)

        // The fragment's root view is passed along because its window token is what the keyboard
        // is hidden from.
        binding.input.setOnFocusChangeListener { v, hasFocus ->
            onInputFocusChanged(view, v, hasFocus)
        }
        binding.sendButton.setOnClickListener { onSendClicked(borrower, it) }
    }

    private fun onInputFocusChanged(rootView: View, v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // If the fragment has no context or the service isn't an InputMethodManager, the
            // keyboard is left as it is.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            imm.hideSoftInputFromWindow(rootView.windowToken, 0)
        }
    }

    private fun onSendClicked(borrower: Borrower?, it: View) {
        // The input is read when the user confirms, not when the dialog opens, so edits made
        // before confirming are sent.
        val onConfirm = {
            viewModel.requestCreditAuth(binding.input.text.toString())
        }

        val onCancel = {
            if (viewModel.resultMessage.isNotEmpty()) {
                viewModel.description = getString(R.string.credit_auth_reminder_failed)
                viewModel.consentText =
                    getString(R.string.credit_auth_reminder_failed_description)
                // The text is captured now so the retry lambda resends exactly this input, without
                // touching the binding after navigation.
                val auth = binding.input.text.toString()
                viewModel.retryMethod = { viewModel.requestCreditAuth(auth) }
                findNavController().navigate(R.id.action_creditRequestAuthFragment_to_creditErrorFragment)
            } else {
                // Finishing and then starting the activity's own intent reopens the same screen
                // from a fresh start.
                requireActivity().finish()
                startActivity(requireActivity().intent)
            }
        }
        ConfirmationDialogFactory.create(
            this, onConfirm, onCancel,
            getString(R.string.send_credit_auth_request_question),
            String.format(
                getString(R.string.send_credit_auth_request_description),
                borrower?.fullName
            ),
            getString(R.string.send_request),
            getString(R.string.basic_cancel)
        ).show()
    }

}
