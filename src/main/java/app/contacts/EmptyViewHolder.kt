/*
 * A list item holder whose binding does nothing, leaving its view as inflated.
 */
package app.contacts

import android.view.View
import app.contacts3.Contact

class EmptyViewHolder(view: View) : BaseContactHolder(view) {

    override fun bindContent(contact: Contact?, listener: ((Contact) -> Unit)?) {
        // no content
    }
}
