/*
 * Profile header view that shows a contact's company, title and name with a photo, falling back to
 * a letter tile or a silhouette. init injects dependencies, inflates the mockup or regular layout
 * depending on whether the instance is a ProfileViewMockup, and sets the starting button
 * visibility. bindToProfile picks the image in order: a given bitmap, then a remote URI loaded by
 * picassoUtils with the fallback as placeholder, then the fallback alone. On mockup instances it
 * also makes both buttons non-clickable.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.contact.LetterTileProvider
import app.contacts3.ContactInfo
import app.documents.ColorUtils
import app.documents.PicassoUtils
import app.util.resolveResourceString
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

open class ProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var picassoUtils: PicassoUtils

    init {
        GlobalApplication.component.inject(this)
        // The subclass check works inside the superclass init because the runtime type is fixed
        // before any init block runs.
        View.inflate(context, if (this is ProfileViewMockup) R.layout.profile_view_mockup else R.layout.profile_view, this)

        findViewById<ImageView>(R.id.profile_editor_edit_button).visibility = View.GONE
        findViewById<Button>(R.id.contacts_search_button).visibility = View.VISIBLE
        findViewById<Button>(R.id.save_button).visibility = View.GONE
    }

    fun setTextOrEmpty(tv: TextView, text: String) {
        // The literal text null, in any letter case, shows as empty; other text is trimmed, so "
        // Acme " shows as "Acme".
        tv.text = if (text.equals("null", ignoreCase = true))
            ""
        else
            text.trim()
    }

    fun bindToProfile(profile: ContactInfo, bitmap: Bitmap? = null) {
        val companyName = profile.company
        val faceDrawable: Drawable
        val letterTileProvider = LetterTileProvider(context, true)
        val tileSize = context.resources.getDimensionPixelSize(R.dimen.letter_tile_size)
        setTextOrEmpty(findViewById<View>(R.id.profile_title_line_1) as TextView, companyName)
        // The resolved title and last name are joined by a newline, so this field renders on two
        // lines.
        setTextOrEmpty(findViewById<View>(R.id.profile_title_line_2) as TextView, resolveResourceString(profile.title, context) + "\n" + profile.lastName)
        if (!companyName.isEmpty()) {
            val tileBitmap = letterTileProvider.createLetterTile(
                    companyName,
                    profile.postalAddress?.key().orEmpty(),
                    tileSize,
                    tileSize)
            faceDrawable = BitmapDrawable(resources, tileBitmap)
        } else {
            faceDrawable = ColorUtils.getDrawable(context, R.drawable.profile_silhouette)!!
        }
        val profilePhotoUri = profile.note
        if (bitmap != null) {
            findViewById<ImageView>(R.id.profile_photo).setImageBitmap(bitmap)
        } else if (!profilePhotoUri.isEmpty() && !profilePhotoUri.contains("images/profile_sihlouette.png")) {
            picassoUtils
                    .load(profilePhotoUri)
                    .placeholder(faceDrawable)
                    .into(findViewById<View>(R.id.profile_photo) as ImageView)
        } else {
            findViewById<ImageView>(R.id.profile_photo).setImageDrawable(faceDrawable)
        }
        if (this is ProfileViewMockup) {
            findViewById<Button>(R.id.contacts_search_button).isClickable = false
            findViewById<Button>(R.id.save_button).isClickable = false
        }
    }

    fun setContactMeListener(listener: View.OnClickListener) {
        findViewById<Button>(R.id.contacts_search_button).setOnClickListener(listener)
        findViewById<Button>(R.id.save_button).setOnClickListener(listener)
    }

    fun setOnInfoClickListener(listener: View.OnClickListener) {
        // Attaching an info listener also reveals the edit button that init hides.
        findViewById<ImageView>(R.id.profile_editor_edit_button).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.profile_editor_edit_view).setOnClickListener(listener)
        findViewById<ImageView>(R.id.profile_photo).setOnClickListener(listener)
    }
}
