package com.ralmetia.activityFeed.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso

/**
 * Round profile button of the feed's toolbar: the user's picture, or their initials on a plain
 * circle while there is no picture.
 */
class ProfileImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val circle = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val initials = TextView(context).apply { gravity = Gravity.CENTER }
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        background = circle
        clipToOutline = true
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isClickable = true
    }

    fun setBgColor(@ColorRes color: Int) {
        circle.setColor(ContextCompat.getColor(context, color))
    }

    fun setTextColor(@ColorRes color: Int) {
        initials.setTextColor(ContextCompat.getColor(context, color))
    }

    /** Shows the picture at url; with no url, the initials of the (first, last) names. */
    fun loadImage(url: String?, names: Pair<String?, String?>) {
        initials.text = listOfNotNull(names.first, names.second)
            .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
        val hasImage = !url.isNullOrBlank()
        image.isVisible = hasImage
        initials.isVisible = !hasImage
        if (hasImage) Picasso.get().load(url).into(image)
    }
}
