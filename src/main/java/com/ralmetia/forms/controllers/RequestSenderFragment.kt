/*
 * Shows a list of recipients for a form request, lets the user check or uncheck each one or all at
 * once, and sends requests to the checked ones before finishing the activity. newInstance stores
 * the form type and loan id as arguments, and onViewCreated reads them back and passes them to the
 * view model's load. The adapter reads rows from the view model by position and keeps its own set
 * of unchecked recipients, so every recipient starts checked. Pressing send filters the view
 * model's recipients through that set, subscribes to the send, and closes the screen on success or
 * hands the error to onError.
 */
package com.ralmetia.forms.controllers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import views.ViewIds
import app.base2.BaseViewFragment
import app.di.AppComponent
import app.documents.ColorUtils
import app.forms.FormType
import forms.RequestSenderViewModel
import app.loan.LoanId
import com.ralmetia.loans.client.app.R

class RequestSenderFragment : BaseViewFragment() {

    private val viewModel: RequestSenderViewModel by viewModels()

    private fun closeScreen() {
        activity?.finish()
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Inflates without attaching to the container; clearDisappearingChildren first drops any
     * children the container is still animating out.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.custom_form_request_sender_fragment, container?.apply {
        clearDisappearingChildren()
    }, false) as ViewGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = RecipientAdapter(requireContext(), viewModel)
        requireView().findViewById<RecyclerView>(ViewIds.recipientList).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recipientList).layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }
        // The callback redraws every row, because the adapter reads its count and items from the
        // view model each time it binds.
        viewModel.observeRecipients(this) {
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<Button>(ViewIds.sendButton).setOnClickListener {
            // The checked list is taken at click time, and the subscription goes to
            // addToViewModel.
            addToViewModel(viewModel.sendRequests(adapter.checkedRecipients()).subscribe({ closeScreen() }, { onError(it) }))
        }
        // Select-all overwrites the unchecked set for every recipient, discarding individual
        // choices.
        requireView().findViewById<CheckBox>(ViewIds.selectAllCheckbox).setOnCheckedChangeListener { _, isChecked ->
            adapter.toggleSelectAll(isChecked)
        }
        // Runs after the observer is registered, so the first loaded recipients redraw the list. A
        // fragment without both arguments, or with a null loan id, throws here because of the !!
        // checks.
        viewModel.load(arguments?.getParcelable("FORM_TYPE")!!, arguments?.getParcelable("abstract_loan_id")!!)
    }

    /**
     * formType is the form's type key string, and onChecked reports each box change together with
     * that row's recipient.
     */
    private inner class RecipientViewHolder(itemView: View, private val formType: String, val onChecked: (Boolean, RequestSenderViewModel.Recipient) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: RequestSenderViewModel.Recipient, checked: Boolean) {
            itemView.findViewById<TextView>(ViewIds.recipientName).text = model.contact().name()
            itemView.findViewById<TextView>(ViewIds.recipientDetail).text = model.contact().detail()
            // Only e-consent requests show a per-recipient status.
            val status = if (formType == "econsent_request") {
                // Matching is case-insensitive, so "RequestedMuted" becomes "requestedmuted" and
                // maps to REQUESTED. Any unknown status yields null, which hides the label.
                when (model.contact().status().lowercase()) {
                    "accepted" -> RequestStatus.ACCEPTED
                    "pending", "requestedmuted", "requested" -> RequestStatus.REQUESTED
                    "rejected", "declined" -> RequestStatus.REJECTED
                    else -> null
                }
            } else null
            if (status == null) {
                // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
                // status line up.
                itemView.findViewById<TextView>(ViewIds.requestStatus).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.requestStatus).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.requestStatus).setText(status.labelRes)
                // Places the status icon above the label text.
                itemView.findViewById<TextView>(ViewIds.requestStatus).setCompoundDrawablesWithIntrinsicBounds(
                        null, ColorUtils.getDrawable(itemView.context, status.iconRes),
                        null, null)
            }

            // Clearing the listener first stops a recycled row's old listener from firing for its
            // previous recipient when isChecked is set below.
            itemView.findViewById<CheckBox>(ViewIds.recipientCheckbox).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(ViewIds.recipientCheckbox).isChecked = checked
            itemView.findViewById<CheckBox>(ViewIds.recipientCheckbox).setOnCheckedChangeListener { _, isChecked ->
                onChecked(isChecked, model)
            }
        }
    }

    private inner class RecipientAdapter(ctx: Context, private val viewModel: RequestSenderViewModel) : RecyclerView.Adapter<RecipientViewHolder>() {
        private val inflater = LayoutInflater.from(ctx)
        // Recipients the user unchecked; they are left out when sending.
        private val uncheckedRecipients = mutableSetOf<RequestSenderViewModel.Recipient>()

        override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
            // If recipientAt returns null, the holder keeps whatever it showed before.
            viewModel.recipientAt(position)?.let {
                holder.bind(it, !uncheckedRecipients.contains(it))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
            val itemView = inflater.inflate(R.layout.custom_form_request_recipient_line, parent, false)
            // Checking a box removes the recipient from the unchecked set, and unchecking adds it.
            return RecipientViewHolder(itemView, viewModel.formType().typeKey, { isChecked, model ->
                if (isChecked) uncheckedRecipients.remove(model)
                else uncheckedRecipients.add(model)
            })
        }

        /**
         * Taken from the view model, so it stays in step with recipientAt.
         */
        override fun getItemCount(): Int = viewModel.recipientCount()

        fun toggleSelectAll(selectAll: Boolean) {
            if (selectAll) {
                uncheckedRecipients.clear()
            } else {
                // Because this is a set, adding recipients that are already unchecked changes
                // nothing.
                uncheckedRecipients.addAll(viewModel.recipients())
            }
            // Rebinds all rows so each box shows the new state.
            notifyDataSetChanged()
        }

        /**
         * The recipients whose boxes are checked, which are those not in the set, in view-model order.
         */
        fun checkedRecipients() = viewModel.recipients().filter { !uncheckedRecipients.contains(it) }
    }

    /**
     * Maps each status to its label string and its icon drawable.
     */
    private enum class RequestStatus(val labelRes: Int, val iconRes: Int) {
        REQUESTED(R.string.request_status_sent, R.drawable.sn_icon_paper_airplane),
        ACCEPTED(R.string.request_status_accepted, R.drawable.sn_icon_check_circle),
        REJECTED(R.string.request_status_rejected, R.drawable.sn_icon_exit_circle),
    }

    companion object {
        /**
         * Writes the two argument keys that onViewCreated reads.
         */
        fun newInstance(formType: FormType, loanId: LoanId?): RequestSenderFragment {
            return RequestSenderFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("FORM_TYPE", formType)
                    putParcelable("abstract_loan_id", loanId)
                }
            }
        }
    }
}
