package app.loans.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.loan.Loan

/** A row of the loan list; each layout's holder shows a [Loan] its own way. */
abstract class BaseLoanViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** Shows [loan] in this row and reports taps on it. */
    abstract fun bind(loan: Loan)
}
