package app.documents

import app.analytics.LogUtils
import app.loan.AbstractLoan
import app.loan.Filter2
import app.loan.Loan

/**
 * Narrows a list of the loan history to the entries that the user's chosen filters let through:
 * a milestone choice keeps the loans whose current milestone is chosen, a folder choice the
 * entries with a chosen folder, and the two-way choice ("connected" or not) the entries whose
 * borrower has, or has not, an app user. A choice with nothing (or, two-way, both) checked
 * narrows nothing; sorting choices never do.
 */
class FilterService(private val logUtils: LogUtils) {

    fun <T : AbstractLoan> filter(list: List<T>, filters: Map<String, Filter2>?): List<T> {
        val chosen = filters.orEmpty().values.filter { isActive(it) }
        if (chosen.isEmpty()) return list
        return list.filter { loan -> chosen.all { matches(loan, it) } }
    }

    private fun isActive(filter: Filter2): Boolean = when (filter) {
        is Filter2.BoolFilter -> filter.firstChecked != filter.secondChecked
        is Filter2.MilestoneFilter -> filter.selections.containsValue(true)
        is Filter2.FolderFilter -> filter.selections.containsValue(true)
        is Filter2.SortingFilter -> false
    }

    private fun matches(loan: AbstractLoan, filter: Filter2): Boolean = when (filter) {
        is Filter2.BoolFilter -> (loan.paymentInfo != null) == filter.firstChecked
        is Filter2.MilestoneFilter -> loan !is Loan ||
            loan.milestones.firstOrNull { it.isCurrentMilestone }?.let { filter.selections[it.name] == true } == true
        is Filter2.FolderFilter -> loan.pages.any { filter.selections[it.name] == true }
        is Filter2.SortingFilter -> true
    }
}
