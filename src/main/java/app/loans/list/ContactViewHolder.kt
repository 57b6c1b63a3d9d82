/*
 * Binds one contact row: avatar initials from the name, the name and subtitle labels, and a tap
 * listener that hands the bound contact to the adapter's callback.
 */
package app.loans.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.LoanRelatedContact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar

private typealias ContactClickHandler = (LoanRelatedContact) -> Unit

class ContactViewHolder(view: View, private val clickHandler: ContactClickHandler) :
    RecyclerView.ViewHolder(view) {

    fun bind(contact: LoanRelatedContact) {
        // Splitting on single spaces gives the avatar the first and last words, e.g. "Ana Maria
        // Ruiz" gives "Ana" and "Ruiz", and "Cher" gives "Cher" twice; a null name gives two empty
        // strings.
        val splitName = contact.fullName?.split(" ")
        itemView.findViewById<SNUIAvatar>(R.id.avatar)
            .setName(splitName?.first() ?: "", "", splitName?.last() ?: "")
        itemView.setOnClickListener { clickHandler(contact) }
        itemView.findViewById<TextView>(R.id.nameLabel).text = contact.fullName
        itemView.findViewById<TextView>(R.id.contactRoleTextView).text = contact.subtitle
    }
}
