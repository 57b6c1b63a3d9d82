/*
 * Base view holder for contact rows; called with no arguments, it binds a placeholder without a
 * click callback.
 */
package app.contacts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.contacts3.Contact as AbstractContact

abstract class BaseContactHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {
    abstract fun bindContent(model: AbstractContact? = null, clickSubject: ((AbstractContact) -> Unit)? = null)
}
