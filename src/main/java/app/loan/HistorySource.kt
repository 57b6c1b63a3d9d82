package app.loan

import androidx.annotation.StringRes
import com.ralmetia.loans.client.R

/**
 * The two lists of the loan history screen: the user's loans and loan applications. [key] names
 * the list in stored paging metadata, [labelResId] is its tab title.
 */
enum class HistorySource(val key: String, @StringRes val labelResId: Int) {
    LOANS("loans", R.string.history_source_loans),
    LOAN_APPS("loan_apps", R.string.history_source_loan_apps)
}
