/*
 * Binds one related-contact row to a contact. It sets the title and an optional subtitle, shows an
 * initials avatar only when a name part exists, and picks the trailing icon and background from
 * the linked flag. It also wires the click callback. All views are looked up once in the
 * constructor, and bind sets every one of them on each call, so a recycled row keeps nothing from
 * its previous contact.
 */
package app.loans2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.documents.ColorUtils
import app.loan.RelatedContactPartner
import app.util.setGone
import app.util.setImageDrawableRes
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar

class LoanContactViewHolder(private val mainView: View) : RecyclerView.ViewHolder(mainView) {
    private val titleView: TextView = mainView.findViewById(R.id.related_contact_line_title)
    private val subtitleView: TextView = mainView.findViewById(R.id.related_contact_line_subtitle)
    private val contactLine: LinearLayout = mainView.findViewById(R.id.related_contact_line)
    private val avatarView: SNUIAvatar = mainView.findViewById(R.id.related_contact_line_avatar)
    private val iconView: ImageView = mainView.findViewById(R.id.related_contact_line_icon)

    /**
     * Both arguments default to null. A null contact gives a blank title, hides the subtitle and
     * avatar, uses the share icon on the primary background, and leaves no listener.
     */
    fun bind(
        contact: RelatedContactPartner? = null,
        onClick: ((RelatedContactPartner) -> Unit)? = null) {
        titleView.text = contact?.fullName ?: ""
        // Only null hides the subtitle; an empty subtitle string still shows an empty visible
        // line.
        contact?.subtitle.apply {
            if (this != null) {
                subtitleView.setVisible()
                subtitleView.text = contact?.subtitle
            } else {
                subtitleView.setGone()
            }
        }
        // The avatar is only shown when at least one name part is non-blank. A missing image URL
        // is passed as an empty string.
        if ((contact?.firstName != null && !contact.firstName.isBlank()) || (contact?.lastName != null && !contact.lastName.isBlank())) {
            avatarView.setVisible()
            // Missing name parts become empty strings, so the pair passed for initials never
            // contains null.
            avatarView
                .setImageUrlWithInitials(
                    contact?.profileImgUrl ?: "",
                    contact?.firstName.orEmpty() to contact?.lastName.orEmpty())
        } else {
            avatarView.setGone()
        }

        if (contact?.isLinked == true) {
            iconView.setImageDrawableRes(R.drawable.sn_icon_chevron_right_small)
            contactLine.setBackgroundColor(
                ColorUtils.getColor(mainView.context, R.color.transparent))
        } else {
            iconView.setImageDrawableRes(R.drawable.sn_icon_share)
            contactLine.setBackgroundColor(
                ColorUtils.getColor(mainView.context, R.color.sn_color_primary_5))
        }

        // The listener is cleared explicitly, so a recycled row cannot fire a callback for the
        // contact it showed before.
        if (onClick == null || contact == null) {
            contactLine.setOnClickListener(null)
        } else {
            contactLine.setOnClickListener { onClick.invoke(contact) }
        }
    }
}
