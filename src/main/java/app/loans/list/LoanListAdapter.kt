/*
 * Shows a paged list of loans, building each row with one of two view-holder types chosen once by
 * `useCardLayout`. Every holder gets the same callback that pushes the clicked loan into one
 * subject, so callers subscribe to `clicks` rather than to individual rows. The diff callback
 * treats two loans as the same row when their ids match, and as unchanged only when the whole
 * objects are equal.
 */
package app.loans.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.documents.LoanRequestUtils
import app.loan.Loan
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoanListAdapter(
    private val context: Context?,
    private val useCardLayout: Boolean,
    private val loanRequestUtils: LoanRequestUtils
) : PagingDataAdapter<Loan, BaseLoanViewHolder>(DIFF_CALLBACK) {
    /**
     * Shared by all holders this adapter creates, so one subscription sees clicks from every row.
     */
    private val clickStream = PublishSubject.create<Loan>()

    /**
     * `hide()` exposes only the observable side, so callers cannot push loans into the stream
     * themselves.
     */
    val clicks: Observable<Loan> get() = clickStream.hide()


    override fun onBindViewHolder(holder: BaseLoanViewHolder, position: Int) {
        // Paging can return null for placeholders that are not loaded yet; such rows are left
        // unbound.
        getItem(position)?.run {
            holder.bind(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLoanViewHolder {
        return if (useCardLayout) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.loan_line_v2, parent, false)
            LoanViewHolder2(context, loanRequestUtils, view, clickStream::onNext)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.loan_line, parent, false)
            LoanViewHolder(view, clickStream::onNext)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Loan>() {
            override fun areContentsTheSame(oldItem: Loan, newItem: Loan): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: Loan, newItem: Loan): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
