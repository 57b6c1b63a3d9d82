package app.avatar

import android.content.Context
import app.contacts3.Contact
import com.ralmetia.snui.widget.SNUIAvatar

/** Shows a contact on an SNUI avatar: the picture when there is one, else the initials on the avatar colour. */
class AvatarHelper(private val context: Context) {

    fun bind(avatar: SNUIAvatar, contact: Contact) {
        if (contact.imageUrl.isBlank()) {
            avatar.setName(contact.firstName, "", contact.lastName)
        } else {
            avatar.setImageUrlWithNameFallback(contact.imageUrl, contact.firstName, "", contact.lastName)
        }
    }
}
