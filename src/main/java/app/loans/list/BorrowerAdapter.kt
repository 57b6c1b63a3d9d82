package app.loans.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.Loan
import app.loan.LoanParticipant
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar

/**
 * The borrowers of [loan], one row each (avatar, name, and whether they are a borrower or a
 * co-borrower of their pair). A row click reports the row's position to [listener].
 */
class BorrowerAdapter(
    context: Context,
    private val loan: Loan,
    private val listener: Listener
) : RecyclerView.Adapter<BorrowerAdapter.BorrowerViewHolder>() {

    interface Listener {
        fun onContactClicked(view: View, position: Int)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var borrowers = emptyList<LoanParticipant.Person>()

    fun setBorrowers(borrowers: List<LoanParticipant.Person>) {
        this.borrowers = borrowers
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BorrowerViewHolder =
        BorrowerViewHolder(inflater.inflate(R.layout.loan_related_contact_line, parent, false))

    override fun onBindViewHolder(holder: BorrowerViewHolder, position: Int) {
        val person = borrowers[position]
        val isCoBorrower = loan.participants.any { it.secondaryContact == person }
        holder.bind(person, if (isCoBorrower) R.string.coborrower else R.string.borrower)
        holder.itemView.setOnClickListener { listener.onContactClicked(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = borrowers.size

    class BorrowerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /** The avatar takes the first and last words of the name; a one-word name gives both. */
        fun bind(person: LoanParticipant.Person, roleRes: Int) {
            val splitName = person.name.split(" ")
            itemView.findViewById<SNUIAvatar>(R.id.avatar).setName(splitName.first(), "", splitName.last())
            itemView.findViewById<TextView>(R.id.nameLabel).text = person.name
            itemView.findViewById<TextView>(R.id.contactRoleTextView).setText(roleRes)
        }
    }
}
