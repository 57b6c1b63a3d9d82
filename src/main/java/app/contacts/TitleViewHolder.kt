/*
 * Binds a one-line title row. A Title item shows its own title. Any other contact shows the
 * uppercased first letter of its firstName, such as "ann" to "A". The row is empty when the
 * contact or its firstName is missing.
 */
package app.contacts

import android.view.View
import android.widget.TextView
import app.contacts3.Contact as AbstractContact
import com.ralmetia.loans.client.AppResources.R

class TitleViewHolder(mainView: View) : BaseContactHolder(mainView) {
    private val lineTitle: TextView = mainView.findViewById(R.id.line_title)

    override fun bindContent(contact: AbstractContact?, listener: ((AbstractContact) -> Unit)?) {
        if (contact is AbstractContact.Title) {
            lineTitle.text = contact.title
        } else {
            lineTitle.text = contact?.firstName?.let { it.firstOrNull() }?.toString()?.uppercase().orEmpty()
        }
    }
}
