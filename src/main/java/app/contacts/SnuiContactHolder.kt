/*
 * Binds a Contact to an SNUI-style row. The label shows the display name, AvatarHelper fills the
 * avatar, and tapping the container passes the contact to clickSubject. A null model gives a blank
 * row with a hidden avatar and no click handling.
 */
package app.contacts

import android.view.View
import android.widget.TextView
import app.avatar.AvatarHelper
import app.contacts3.Contact
import app.documents.PicassoUtils
import com.ralmetia.loans.client.R
import com.ralmetia.snui.widget.SNUIAvatar

/** A contact row in the SNUI style (snui_contact_line): avatar, name, click. */
class SnuiContactHolder(
    view: View,
    private val picassoUtils: PicassoUtils,
    private val avatarHelper: AvatarHelper,
    private val tileSize: Int
) : BaseContactHolder(view) {

    private val avatar: SNUIAvatar = view.findViewById(R.id.contact_avatar)
    private val label: TextView = view.findViewById(R.id.contact_label)
    private val container: View = view.findViewById(R.id.container)

    override fun bindContent(model: Contact?, clickSubject: ((Contact) -> Unit)?) {
        label.text = model?.displayName ?: ""
        // INVISIBLE rather than GONE, so the avatar still takes its space when the model is null.
        avatar.visibility = if (model != null) View.VISIBLE else View.INVISIBLE
        if (model != null) avatarHelper.bind(avatar, model)
        if (model != null && clickSubject != null) {
            container.setOnClickListener { clickSubject(model) }
        } else {
            // Clears the listener, so a view bound earlier to another contact stops reporting that
            // contact.
            container.setOnClickListener(null)
        }
    }
}
