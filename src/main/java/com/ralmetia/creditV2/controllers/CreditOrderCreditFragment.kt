/*
 * Shows one CreditOrderForm per borrower, built from the shared view model's current borrower
 * list, and saves each submitted borrower back through updateBorrower. Each form's editMode
 * LiveData drives setFormsEditable, which hides every edit button and disables the submit button
 * while a form is in edit mode. The submit button either opens the first invalid form in edit mode
 * or shows a confirmation dialog whose exit finishes the activity. The borrower list is read once,
 * in onViewCreated, so later changes to it do not rebuild the forms.
 */
package com.ralmetia.creditV2.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import com.ralmetia.creditV2.views.CreditOrderForm
import com.ralmetia.loans.client.app.R
import app.databinding.CreditOrderCreditFragmentBinding
import app.di.AppComponent
import app.dialog.ConfirmationDialogFactory
import app.borrower.Borrower
import app.util.ViewUtils
import app.credit2.CreditViewModel

class CreditOrderCreditFragment : BaseViewFragment() {
    //
    // Members
    //
    private val creditViewModel: CreditViewModel by activityViewModels()
    /**
     * Kept in step with the views added to creditFormsList, and cleared in onViewCreated so a
     * recreated view holds no forms left over from the old one.
     */
    private val forms = ArrayList<CreditOrderForm>()

    private lateinit var binding: CreditOrderCreditFragmentBinding

    //
    // Dependency Injection
    //
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreditOrderCreditFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once and not observed; a null value builds no forms.
        val borrowers: List<Borrower>? = creditViewModel.borrowersLiveData.value
        
        // Build Borrower Forms
        forms.clear()
        borrowers?.forEach { borrower ->
            val form = CreditOrderForm(requireContext(), null)

            // Every form gets normal element-height spacing; the last one is reset to zero after
            // the loop.
            ViewUtils.setSpacing(form, resources.getDimensionPixelSize(R.dimen.element_height_normal))
            form.bindBorrower(borrower)
            form.setOnSubmitListener {
                saveBorrower(it)
            }
            
            // Observe the form's edit mode
            form.editMode.observe(viewLifecycleOwner, this::onEditModeChanged)

            forms.add(form)
            binding.creditFormsList.addView(form)
        }

        // Reset the spacing of one form to zero
        binding.creditFormsList.children.lastOrNull()?.let { ViewUtils.setSpacing(it, 0) }
        
        // Setup submit button
        binding.creditRequestAuthButton.setOnClickListener(this::onConfirmClicked)
    }

    //
    // Functions
    //
    
    private fun setFormsEditable(editable: Boolean) {
        // Any form's edit mode switches the edit button on every form and the submit button together.
        if(editable) {
            for(form in forms) {
                form.hideEditButton()
            }

            binding.creditRequestAuthButton.isEnabled = false
        }
        else {
            for(form in forms) {
                form.showEditButton()
            }

            binding.creditRequestAuthButton.isEnabled = true
        }
    }

    //
    // Actions
    //
    
    private fun onEditModeChanged(editable: Boolean) {
        setFormsEditable(editable)
    }

    private fun onConfirmClicked(v: android.view.View) {
        // With three forms where only the second is invalid, only the second enters edit mode and
        // no dialog is shown.
        if(forms.any { !it.formValid }) {
            forms.first{ !it.formValid }
                .showEditMode()
        }
        else {
            // The message is filled with the raw report type, and onExit finishes the hosting
            // activity, ending the whole flow.
            ConfirmationDialogFactory.create(
                this,
                request = {
                },

                onExit = {
                    requireActivity().finish()
                },

                title = getString(R.string.order_credit_question),
                message = String.format(
                    getString(R.string.order_credit_confirm_message),
                    creditViewModel.reportType
                ),

                confirmText = getString(R.string.order_credit),
                cancelText = getString(R.string.basic_cancel)
            ).show()
        }
    }

    private fun saveBorrower(borrower: Borrower) {
        // Goes through the activity-scoped view model, so the activity and the other fragments in
        // the flow share the update.
        creditViewModel.updateBorrower(borrower)
    }
}
