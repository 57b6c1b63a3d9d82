/*
 * Binds one contact row: its label, its avatar and its click handler. The avatar placeholder is a
 * tinted person icon when both names are empty, and a letter tile otherwise. The placeholder is
 * shown directly when there is no usable image URL. Otherwise Picasso shows it while the image
 * loads. Binding with no contact clears the label and the click handler, which matters because
 * holders are reused for other rows.
 */
package app.contacts

import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts3.Contact as AbstractContact
import app.documents.ColorUtils
import app.documents.PicassoUtils
import app.contact.LetterTileProvider
import com.ralmetia.loans.client.AppResources.R

class ContactViewHolder(mainView: View,
                        private val tileProvider: LetterTileProvider,
                        private val picassoUtils: PicassoUtils,
                        private val tileSize: Int) : RecyclerView.ViewHolder(mainView) {

    private val rootView: View = mainView
    private val labelView: TextView = mainView.findViewById(R.id.contact_label)
    private val imageView: ImageView = mainView.findViewById(R.id.contact_image)
    private val container: LinearLayout = mainView.findViewById(R.id.container)

    fun bind(contact: AbstractContact? = null, listener: ((AbstractContact) -> Unit)? = null) {
        labelView.text = contact?.displayName

        // A missing contact or missing field becomes an empty string, so the checks below treat
        // both cases the same way.
        val imgUrl: String = contact?.imageUrl ?: ""
        val firstName: String = contact?.firstName ?: ""
        val lastName: String = contact?.lastName ?: ""

        // For example, firstName "" with lastName "Lee" gets a letter tile; only two empty names
        // fall back to the icon.
        val placeholder = if (firstName.isEmpty() && lastName.isEmpty()) {
            ColorUtils.getDrawable(rootView.context, R.drawable.sn_icon_person)?.also {
                it.setTint(ColorUtils.getColor(rootView.context, R.color.sn_color_white))
            }
        } else {
            // Converts 20dp to pixels for the tile's text, using the device's display metrics.
            val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, rootView.context.resources.displayMetrics)
            val resources = rootView.context.resources
            val bitmap = tileProvider.getLetterTile(firstName, lastName, tileSize, tileSize, textSize, R.color.sn_color_accent)
            BitmapDrawable(resources, bitmap)
        }

        // A URL that points to the silhouette image counts as having no photo, so the placeholder
        // is shown instead.
        if (imgUrl.isEmpty() || imgUrl.contains("images/profile_sihlouette.png")) {
            imageView.setImageDrawable(placeholder)
        } else {
            picassoUtils.load(imgUrl).placeholder(placeholder!!).into(imageView)
        }

        // Clearing the listener on the else branch keeps a reused holder from firing clicks for
        // the contact it showed before.
        if (listener != null && contact != null) {
            container.setOnClickListener { listener(contact) }
        } else {
            container.setOnClickListener(null)
        }
    }
}
