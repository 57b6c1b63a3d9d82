/*
 * Fills one card-style loan row from a `Loan`: a "loan for" line built from participant names,
 * document progress, secondary status, current stage and creation date. `bind` turns sections and
 * dividers on or off from the loan's two feature flags. Because rows are recycled, each branch
 * sets visibility in both directions, and the divider and footer checks come after the section
 * checks that may hide them. The row's click listener is cleared at the start of binding and
 * attached again only at the end, with the newly bound loan.
 */
package app.loans.list

import android.content.Context
import android.view.View
import app.databinding.ItemLoanBinding
import app.documents.ColorUtils
import app.documents.LoanRequestUtils
import app.loan.Loan
import app.util.formatDateShort
import app.util.parseDate
import app.util.setCardDefaultElevation
import app.util.setGone
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R

class LoanViewHolder2(private val context: Context?,
                      loanRequestUtils: LoanRequestUtils,
                      itemView: View,
                      private val clickHandler: (Loan) -> Unit): BaseLoanViewHolder(itemView) {
    /**
     * Set again on every `bind`, and `showRatio` relies on that having happened first.
     */
    private lateinit var binding: ItemLoanBinding

    private fun onLoanClicked(loan: Loan, view: View) {
        clickHandler.invoke(loan)
    }

    private fun showRatio(loan: Loan) {
        setVisible(binding.ratioText)

        // A missing progress object counts as zero, so it falls into the no-documents branch
        // below.
        val completed = loan.documentProgress?.complete ?: 0
        val total = loan.documentProgress?.total ?: 0
        if (total == 0) {
            binding.ratioText.setText(context!!.getString(R.string.no_docs_requested))
            binding.ratioText.setTextColor(ColorUtils.getColor(context, R.color.sn_color_primary_50))
        } else {
            setVisible(binding.documentsSection)
            binding.ratioText.setText(context!!.getString(R.string.ratio_completed, completed.toString(), total.toString()))
            // Green only when every requested document is done; for example, 5 of 5 is success and
            // 3 of 5 is caution.
            binding.ratioText.setTextColor(if (completed == total) {
                ColorUtils.getColor(context, R.color.sn_color_success)
            } else {
                ColorUtils.getColor(context, R.color.sn_color_caution)
            })
        }
    }

    override fun bind(loan: Loan) {
        binding = ItemLoanBinding.bind(itemView)
        // Every string and color lookup below needs the context, so without it the row is not
        // filled in.
        context ?: return

        // Drops the previous loan's listener so a recycled row does not report the old loan while
        // it is being rebound.
        binding.root.setOnClickListener(null)

        if (loan.participants.isNotEmpty()) {
            var sharedNamesString = ""
            // Every participant contributes one name per present borrower / co-borrower
            val numParticipantWithNames = loan.participants.fold(0) { acc, loanParticipant ->
                acc + if (loanParticipant.primaryContact != null &&
                        loanParticipant.secondaryContact != null) {
                    2
                } else if (loanParticipant.primaryContact != null ||
                        loanParticipant.secondaryContact != null) {
                    1
                } else {
                    0
                }
            }

            // The count selects the format: 0 gives "No Name", 1 gives that single name, 2 joins
            // both names with " & ", and 3 or more names the first borrower plus the rest as
            // "others".
            sharedNamesString = when (numParticipantWithNames) {
                0 -> { "No Name" }
                1 -> {
                    // With a count of 1 only one participant has a contact, so appending each
                    // participant's name or "" yields exactly that name.
                    loan.participants.forEach { loanParticipant ->
                        sharedNamesString += if (loanParticipant.primaryContact != null) {
                            loanParticipant.primaryContact!!.name
                        } else if (loanParticipant.secondaryContact != null) {
                            loanParticipant.secondaryContact!!.name
                        } else {
                            ""
                        }
                    }
                    sharedNamesString
                }
                2 -> {
                    // Tracks whether a name is the first one, so the separator goes only before
                    // the second: one participant with both contacts gives "P & S", and two
                    // participants each with a primary give "A & B".
                    var namesRemaining = 2
                    loan.participants.forEach { loanParticipant ->
                        if (loanParticipant.primaryContact != null) {
                            val nextName = loanParticipant.primaryContact!!.name
                            val tran = if (namesRemaining == 2) { nextName } else { " & $nextName" }
                            sharedNamesString += tran
                            namesRemaining -= 1
                        }

                        if (loanParticipant.secondaryContact != null) {
                            val nextName = loanParticipant.secondaryContact!!.name
                            val tran = if (namesRemaining == 2) { nextName } else { " & $nextName" }
                            sharedNamesString += tran
                            namesRemaining -= 1
                        }
                    }

                    sharedNamesString
                }
                else -> {
                    // For a count of 4 this produces, for example, "X and 3 others", with X the
                    // first primary contact found.
                    val borrowerName  = loan.participants.first { it.primaryContact != null }.primaryContact?.name
                        ?: loan.participants.first { it.secondaryContact != null }.secondaryContact?.name
                        ?: "No Name"
                    "$borrowerName and ${numParticipantWithNames - 1} others"
                }
            }

            binding.loanForText.text = context.getString(R.string.loan_for_no_colon, sharedNamesString)
        } else if (loan.borrower != null) {
            binding.loanForText.text = context.getString(R.string.loan_for_no_colon, loan.borrower?.name ?: "")
        } else {
            binding.loanForText.text = context.getString(R.string.loan_for_no_colon, "No Name")
        }

        // The ratio text is hidden first and then shown again by `showRatio`, which also sets its
        // text and color.
        if (loan.documentsEnabled) {
            setVisible(binding.documentsSection)
            setGone(binding.ratioText)

            showRatio(loan)
        } else {
            setGone(binding.documentsSection)
            setGone(binding.sectionDivider)
        }

        if (loan.secondaryStatusEnabled) {
            setVisible(binding.secondaryStatusSection)
        } else {
            setGone(binding.secondaryStatusSection)
            setGone(binding.sectionDivider)
        }

        // Runs after both flag checks, because either disabled branch hides the divider; it is
        // shown only when both sections are visible.
        if (loan.secondaryStatusEnabled && loan.documentsEnabled) {
            setVisible(binding.sectionDivider)
        }

        // The footer holds both sections, so it is hidden only when neither is enabled.
        if (!loan.documentsEnabled && !loan.secondaryStatusEnabled) {
            setGone(binding.footerDivider)
            setGone(binding.footer)
        } else {
            setVisible(binding.footerDivider)
            setVisible(binding.footer)
        }
        binding.loanListItemCardview.setCardDefaultElevation()
        // A loan with no current stage is shown as complete, in the success color.
        binding.statusText.text = if (loan.currentStage == null) "Complete" else loan.currentStage?.name
        binding.statusText.setTextColor(if (loan.currentStage == null) {
            ColorUtils.getColor(context, R.color.sn_color_success)
        } else {
            ColorUtils.getColor(context, R.color.sn_color_primary)
        })
        binding.createdOnText.text = context.getString(R.string.created_on,
                formatDateShort(loan.createdAt))
        // Attached last, capturing this `loan`, so clicks report the item that is currently bound.
        binding.root.setOnClickListener { view -> onLoanClicked(loan, view) }
    }
}
