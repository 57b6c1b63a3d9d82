/*
 * Lists each borrower from the activity-scoped CreditViewModel as an inflated row styled by
 * authorization status, where the user can request credit authorization or send a reminder.
 * onViewCreated observes borrowersLiveData, and bindBorrowers appends one row per borrower to
 * borrowersContainer. A row with no authorization navigates to the method-of-auth screen. A
 * pending row opens a confirmation dialog that sends a reminder, then either navigates to the
 * error screen or restarts the activity. Both paths first store the borrower type on the shared
 * view model, so it is in place before the next screen or the reminder request runs.
 */
package com.ralmetia.creditV2.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.ralmetia.loans.client.AppResources.R
import app.credit2.CreditViewModel
import app.dialog.ConfirmationDialogFactory
import app.borrower.Borrower
import app.loan.model.AuthorizationStatus
import app.loan.model.BorrowerType
import app.databinding.BorrowerItemBinding
import app.databinding.CreditAuthBorrowerSelectionBinding
import app.base2.BaseViewFragment
import app.di.AppComponent

class CreditAuthBorrowerSelectionFragment : BaseViewFragment() {
    private lateinit var binding: CreditAuthBorrowerSelectionBinding
    /**
     * The activity is the owner, so every fragment in this activity shares one instance and its
     * fields, such as selectedBorrowerType and retryMethod.
     */
    private val creditViewModel: CreditViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CreditAuthBorrowerSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captures the binding made for this view in a local, and the observer passes that local
        // on to bindBorrowers.
        val binding = binding
        // Tied to viewLifecycleOwner, so updates are delivered only while this fragment's view
        // exists.
        creditViewModel.borrowersLiveData.observe(viewLifecycleOwner) { borrowers ->
            bindBorrowers(binding, borrowers)
        }
    }

    private fun bindBorrowers(binding: CreditAuthBorrowerSelectionBinding, borrowers: List<Borrower>) {
        // One row is inflated per borrower and appended to borrowersContainer in list order.
        borrowers.forEach { borrower ->
            val itemBinding = BorrowerItemBinding.inflate(layoutInflater)
            itemBinding.nameText.text = borrower.fullName
            when (borrower.borrowerType) {
                // The role text is a fixed suffix shown after the name.
                BorrowerType.BORROWER -> itemBinding.roleText.text = " (borrower)"
                BorrowerType.CO_BORROWER -> itemBinding.roleText.text = " (co-borrower)"
                BorrowerType.UNKNOWN__ -> TODO()
            }

            // Used only by the AUTHORIZED branch, for the status, name and role text and the check
            // icon.
            val activeColor = ResourcesCompat.getColor(resources, R.color.sn_color_primary_25, null)

            // NONE and PENDING get warning-colored status text and a click action, and AUTHORIZED
            // is tinted with sn_color_primary_25 and gets no click listener; any other status
            // leaves the row as inflated.
            when (borrower.authorizationStatus) {
                AuthorizationStatus.NONE -> {
                    itemBinding.statusText.text = getString(R.string.credit_auth_required)
                    itemBinding.statusText.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.sn_color_warning,
                            null
                        )
                    )
                    itemBinding.avatarView.setAvatar(
                        imageUrl = borrower.imageUrl,
                        fallbackUrl = "",
                        initials = borrower.placeholderText,
                        backgroundColor = R.color.sn_color_primary
                    )
                    itemBinding.root.setOnClickListener {
                        onRequestAuthClicked(borrower, it)
                    }
                }

                AuthorizationStatus.PENDING -> {
                    itemBinding.statusText.text = getString(R.string.credit_auth_pending)
                    itemBinding.avatarView.setAvatar(
                        imageUrl = borrower.imageUrl,
                        fallbackUrl = "",
                        initials = borrower.placeholderText,
                        backgroundColor = R.color.sn_color_primary
                    )
                    itemBinding.statusText.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.sn_color_warning,
                            null
                        )
                    )
                    itemBinding.root.setOnClickListener {
                        onReminderClicked(borrower, it)
                    }
                }

                AuthorizationStatus.AUTHORIZED -> {
                    itemBinding.statusText.text = getString(R.string.credit_auth_received)
                    itemBinding.statusText.setTextColor(activeColor)
                    itemBinding.avatarView.setAvatar(
                        imageUrl = borrower.imageUrl,
                        fallbackUrl = "",
                        initials = borrower.placeholderText,
                        backgroundColor = R.color.sn_color_primary_25
                    )
                    itemBinding.nameText.setTextColor(activeColor)
                    itemBinding.roleText.setTextColor(activeColor)
                    itemBinding.checkIcon.setColorFilter(activeColor)
                }
                else -> {}
            }

            binding.borrowersContainer.addView(itemBinding.root)
        }
    }

    private fun onRequestAuthClicked(borrower: Borrower, view: View) {
        // contactMethod is reset on the shared view model, so a value left by an earlier pass
        // through the flow does not carry into the method-of-auth screen.
        creditViewModel.selectedBorrowerType = borrower.borrowerType
        creditViewModel.contactMethod = ""
        findNavController().navigate(
            R.id.action_creditAuthBorrowerSelectionFragment_to_creditMethodOfAuthFragment2
        )
    }

    private fun onReminderClicked(borrower: Borrower, view: View) {
        // Stored before the dialog opens, so both the first reminder request and any later retry
        // use this borrower's type.
        creditViewModel.selectedBorrowerType = borrower.borrowerType
        ConfirmationDialogFactory.create(
            fragment = this,
            request = { creditViewModel.sendCreditAuthReminder() },
            onExit = {
                if (creditViewModel.resultMessage.isNotEmpty()) {
                    creditViewModel.description = (
                        getString(R.string.credit_auth_reminder_failed)
                    )
                    creditViewModel.consentText = (
                        getString(R.string.credit_auth_reminder_failed_description)
                    )
                    creditViewModel.retryMethod = { creditViewModel.sendCreditAuthReminder() }
                    findNavController().navigate(
                        R.id.action_creditAuthBorrowerSelectionFragment_to_creditErrorFragment
                    )
                } else {
                    // On success the activity finishes and is relaunched with its own intent, so
                    // the flow starts again and borrowers are fetched afresh.
                    requireActivity().finish()
                    startActivity(requireActivity().intent)
                }
            },
            title = getString(R.string.send_credit_auth_reminder_question),
            message = getString(R.string.send_credit_auth_reminder_description, borrower.fullName),
            confirmText = getString(R.string.send_reminder),
            cancelText = getString(R.string.basic_cancel)
        )
            .show()
    }

}
