/*
 * Binds one loan-application row through LoanAppLineBinding: a status title resolved from
 * statusKey, the display name, an unread badge and a tap listener that reports the bound app.
 */
package app.loans.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoanAppLineBinding
import app.loan.LoanApp
import app.util.resolveResourceStringFromView
import app.util.setGone
import app.util.setVisible

private typealias LoanAppClickHandler = (LoanApp) -> Unit

internal class LoanAppViewHolder(view: View, private val clickHandler: LoanAppClickHandler) :
    RecyclerView.ViewHolder(view) {

    fun bind(loanApp: LoanApp) {
        with(LoanAppLineBinding.bind(itemView)) {
            root.setOnClickListener { clickHandler(loanApp) }
            titleView.text = resolveResourceStringFromView(loanApp.statusKey, itemView)
            subtitleView.text = loanApp.displayName
            val unreadCount = loanApp.unreadCount
            // Only a positive count shows the badge, e.g. 3 shows "3". A count of 0 or less sets
            // it GONE, which also clears a badge left by an item bound before.
            if (unreadCount > 0) {
                countView.text = unreadCount.toString()
                countView.setVisible()
            } else {
                countView.setGone()
            }
        }
    }
}
