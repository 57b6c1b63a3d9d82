/*
 * Feeds a RecyclerView with LoanRelatedContact rows and turns row taps into a stream. setContacts
 * replaces the list and refreshes every row. Each holder gets a callback that pushes the tapped
 * contact into clickSubject, which subscribers read through clickStream.
 */
package app.loans.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.loan.LoanRelatedContact
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.subjects.PublishSubject

class ContactAdapter(context: Context) : RecyclerView.Adapter<ContactViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var contacts = emptyList<LoanRelatedContact>()

    private val clickSubject = PublishSubject.create<LoanRelatedContact>()

    /**
     * Returns the subject itself, so a subscriber only receives taps made after it subscribes.
     */
    val clickStream
        get() = clickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        inflater.inflate(R.layout.loan_related_contact_line, parent, false)
            .run { ContactViewHolder(this) { contact -> clickSubject.onNext(contact) } }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun getItemCount() = contacts.size

    /**
     * A null list is stored as empty, so getItemCount returns 0 and no row is bound.
     */
    fun setContacts(contacts: List<LoanRelatedContact>?) {
        this.contacts = contacts ?: emptyList()
        notifyDataSetChanged()
    }
}
