/*
 * Binds one loan summary row through LoanItemBinding: borrower names, milestone status, dates,
 * amount, document count, last activity and a rate-lock badge, each hidden when its data is
 * absent. bind clears the tap listener first and attaches one for the current loan last. It leaves
 * the badge to updateRateLockIndicator, which picks a locked, pending or unlocked look. Each
 * optional view gets an explicit visible or gone state on every bind because holders are reused.
 */
package app.loans.list

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.databinding.LoanItemBinding
import app.loan.Loan
import ratelock.RateLock
import app.util.formatCurrency
import app.util.hasText
import app.util.lazyItemViewColor
import app.util.lazyViewHolderDrawable
import app.util.nullIfBlank
import app.util.setAdditionalBorrowersText
import app.util.setGone
import app.util.setInvisible
import app.util.setNameOrDefault
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R

private typealias ClickHandler = (Loan) -> Unit

internal class LoanViewHolder(view: View, private val clickHandler: ClickHandler) :
    BaseLoanViewHolder(view) {

    private val lockIcon: Drawable? by lazyViewHolderDrawable(R.drawable.sn_icon_lock)
    private val unlockIcon: Drawable? by lazyViewHolderDrawable(R.drawable.sn_icon_unlock)
    private val timeArrowIcon: Drawable? by lazyViewHolderDrawable(R.drawable.sn_icon_time_arrow)
    /**
     * Background for the pending badge; this color and the icons come from property delegates tied
     * to this holder.
     */
    private val pendingColor: Int by lazyItemViewColor(R.color.sn_color_secondary_75)

    /**
     * The locked or pending look applies when isRateLocked is true or the rateLock state is LOCKED
     * or PENDING. Any other loan with a rate lock gets the gray unlocked look.
     */
    private fun updateRateLockIndicator(view: ImageView, loan: Loan) {
        if (!loan.hasRateLock) {
            view.setInvisible()
        } else if (loan.isRateLocked ||
            (loan.rateLock?.state == RateLock.LockState.LOCKED || loan.rateLock?.state == RateLock.LockState.PENDING)
        ) {
            view.setVisible()
            if (loan.rateLock?.state == RateLock.LockState.PENDING) {
                view.setBackgroundColor(pendingColor)
                view.setImageDrawable(timeArrowIcon)
            } else {
                // Color.parseColor throws IllegalArgumentException for a lockColor string it
                // cannot parse. A pure white value is replaced by rate_locked so the white icon
                // tint below stays visible against the background.
                val colorInt: Int = Color.parseColor(loan.lockColor)
                view.setBackgroundColor(
                    if (colorInt == Color.WHITE)
                        ContextCompat.getColor(
                            view.context,
                            R.color.rate_locked
                        ) else colorInt)
                view.setImageDrawable(lockIcon)
            }
            // Locked and pending badges both tint the icon white; the unlocked branch tints it
            // gray.
            view.setColorFilter(Color.WHITE)
        } else {
            view.setVisible()
            view.setBackgroundResource(R.drawable.rate_lock_rectangle)
            view.setImageDrawable(unlockIcon)
            view.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }
    }

    override fun bind(loan: Loan) {
        with(LoanItemBinding.bind(itemView)) {
            root.setOnClickListener(null)
            titleView.setNameOrDefault(loan.title)
            when {
                // With more than one participant, the co-title shows a count instead of a name.
                // Each participant adds one if it has additionalCount above 0 and a displayName,
                // and one more if it has a secondaryName. For example, one participant with only a
                // secondaryName and another with additionalCount 2 and a displayName give 2.
                loan.participants.size > 1 -> {
                    coTitleView.setVisible()
                    var secondaryNameCount = 0
                    for (participant in loan.participants) {
                        if (participant.additionalCount > 0 &&
                            participant.displayName != null
                        ) {
                            secondaryNameCount++
                        }
                        if (participant.secondaryName != null) {
                            secondaryNameCount++
                        }
                    }
                    coTitleView.setAdditionalBorrowersText(secondaryNameCount)
                }
                // A single co-borrower is shown by name; when neither case applies the line is
                // hidden.
                loan.coBorrower != null -> {
                    coTitleView.setVisible()
                    coTitleView.setNameOrDefault(loan.coBorrowerName)
                }
                else -> coTitleView.setGone()
            }
            // Status appears only when the loan has milestones and the current milestone's name
            // survives nullIfBlank. The completed format is used when that milestone is complete.
            if (loan.hasMilestones()) {
                loan.currentMilestone?.name?.nullIfBlank()
                    ?.let { status ->
                        statusView.setVisible()
                        statusView.text = itemView.context.run {
                            getString(
                                if (loan.currentMilestone?.isComplete == true) {
                                    R.string.loan_status_format_completed
                                } else R.string.loan_status_format, status
                            )
                        }
                    } ?: statusView.setGone()
            } else {
                statusView.setGone()
            }
            loan.updatedAt.nullIfBlank()?.let { updateDate ->
                updateView.setVisible()
                updateView.text = itemView.context.run {
                    getString(
                        R.string.loan_file_update_format,
                        updateDate
                    )
                }
            } ?: updateView.setGone()
            // The amount must pass nullIfBlank and parse as a Double. For example, "250000" shows
            // 250000.0 through formatCurrency, while "n/a" hides the view.
            loan.loanAmount?.nullIfBlank()?.let { amountText ->
                amountText.toDoubleOrNull()?.let { amount ->
                    amountView.setVisible()
                    amountView.text = itemView.context.run {
                        getString(
                            R.string.loan_file_amount_format,
                            amount.formatCurrency()
                        )
                    }
                } ?: amountView.setGone()
            } ?: amountView.setGone()
            loan.createdAt?.nullIfBlank()?.let { createDate ->
                createdView.setVisible()
                createdView.text = itemView.context.run {
                    getString(
                        R.string.loan_file_create_format,
                        createDate
                    )
                }
            } ?: createdView.setGone()
            loan.documentCount.also { count ->
                if (count > 0) {
                    countView.text = count.toString()
                    countView.setVisible()
                } else {
                    countView.setGone()
                }
            }

            val lastActivity = loan.formatLastActivity()
            if (lastActivity.hasText()) {
                lastActivityView.text = lastActivity
                lastActivityView.setVisible()
            } else {
                lastActivityView.setGone()
            }

            // Loans without a rate lock get the indicator set GONE here, rather than the INVISIBLE
            // that updateRateLockIndicator uses.
            if (loan.hasRateLock) {
                updateRateLockIndicator(rateLockIndicator, loan)
            } else {
                rateLockIndicator.setGone()
            }
            // Attached last so that a tap reports the loan that was just bound.
            root.setOnClickListener { clickHandler(loan) }
        }
    }
}
