/*
 * Fills a recycled list row with an expert's name, email and avatar, and sets a click handler that
 * passes that expert to the caller. The avatar is a letter tile built from the name, or a
 * silhouette drawable when the name is empty. A remote image is loaded through PicassoUtils over
 * that drawable when the expert has a usable image URL.
 */
package app.settings

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.contact.LetterTileProvider
import app.documents.ColorUtils
import app.documents.PicassoUtils

import com.ralmetia.loans.client.AppResources.R

import app.expert.ExpertItem

class ExpertViewHolder(
    private val mainView: View,
    private val tileProvider: LetterTileProvider,
    private val avatarSize: Int,
    private val picassoUtils: PicassoUtils,
) : RecyclerView.ViewHolder(mainView) {

    fun bind(expert: ExpertItem, clicker: (ExpertItem) -> Unit) {
        // Drops the previous expert's listener before rebinding. The new one is set only at the
        // end of bind.
        mainView.setOnClickListener(null)

        mainView.findViewById<TextView>(R.id.nameView).text = expert.name
        mainView.findViewById<TextView>(R.id.emailView).text = expert.email

        // For a name such as "Ann", this builds an avatarSize-by-avatarSize tile, with the name
        // passed as both text arguments.
        val drawable = if (expert.name.isNotEmpty()) {
            BitmapDrawable(
                mainView.context.resources,
                tileProvider.createLetterTile(
                    expert.name,
                    expert.name,
                    avatarSize,
                    avatarSize
                )
            )
        } else {
            ColorUtils.getDrawable(mainView.context, R.drawable.profile_silhouette)
        }

        // Skips the remote load when there is no placeholder, the URL is empty, or the URL points
        // at the default silhouette image. In those cases the local drawable is shown.
        if (drawable != null && expert.imageUrl.isNotEmpty() && !expert.imageUrl.contains("images/profile_sihlouette.png")) {
            picassoUtils
                .load(expert.imageUrl)
                .placeholder(drawable)
                .into(mainView.findViewById<ImageView>(R.id.imgView))
        } else {
            // A load still pending from the expert this holder showed before must not land here.
            picassoUtils.cancelRequest(mainView.findViewById(R.id.imgView))
            // The drawable can be null here, which clears the image.
            mainView.findViewById<ImageView>(R.id.imgView)
                .setImageDrawable(drawable)
        }

        mainView.setOnClickListener {
            clicker(expert)
        }
    }
}
