/*
 * Lists LoanApp rows and reports taps as an observable. Each holder gets a callback that emits the
 * tapped app on clickSubject. setLoanApps swaps in a new list and redraws all rows.
 */
package app.loans.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.loan.LoanApp
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.subjects.PublishSubject

internal class LoanAppAdapter(context: Context) : RecyclerView.Adapter<LoanAppViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private val clickSubject = PublishSubject.create<LoanApp>()

    val clickStream
        get() = clickSubject.hide()

    private var loanApps = emptyList<LoanApp>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanAppViewHolder {
        return inflater.inflate(R.layout.loan_app_line, parent, false)
            .run { LoanAppViewHolder(this) { loanApp -> clickSubject.onNext(loanApp) } }
    }

    override fun onBindViewHolder(holder: LoanAppViewHolder, position: Int) {
        holder.bind(loanApps[position])
    }

    override fun getItemCount() = loanApps.size

    /**
     * Null becomes an empty list, leaving zero rows.
     */
    fun setLoanApps(loanApps: List<LoanApp>?) {
        this.loanApps = loanApps ?: emptyList()
        notifyDataSetChanged()
    }
}
