package model

import android.view.View

/**
 * One row of the borrower context picker, as the backend lays the picker out: a title, a card to
 * start a new loan application, a card for a loan (or application) to pick, a spacer, or a group
 * of rows that opens and closes.
 */
sealed class BorrowerContext {

    data class Title(val text: String) : BorrowerContext()

    /** The new-loan-application card; iconName names a drawable ("home-loan" is home_loan). */
    data class Loan(val title: String, val iconName: String?) : BorrowerContext()

    /** A context to pick; count (when positive) shows as a badge in the colour colorHex. */
    data class Picker(
        val title: String,
        val subtitle: String,
        val detail: String,
        val count: Int,
        val colorHex: String?,
        val contextId: borrower.BorrowerContext
    ) : BorrowerContext()

    /** Empty space of the given height in pixels. */
    data class Spacer(val height: Double) : BorrowerContext()

    /** A group header; its rows show while it is expanded (childViews are the rows drawn). */
    class ContextGroup(
        val title: String,
        val childContexts: List<BorrowerContext>,
        var isExpanded: Boolean = false
    ) : BorrowerContext() {
        val childViews: MutableList<View> = mutableListOf()
    }
}
