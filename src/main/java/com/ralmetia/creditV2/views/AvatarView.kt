/*
 * Shows a round avatar that falls back to initials. The initials text is added before the image,
 * so a loaded picture sits on top of it. Each setAvatar call starts over with the initials
 * showing. It then picks the first non-blank URL, and Picasso's callback hides whichever view
 * should not show.
 */
package com.ralmetia.creditV2.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.setGone
import app.util.setVisible
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * A round avatar: the picture at imageUrl (or fallbackUrl), with the initials on a coloured
 * circle while there is no picture or it fails to load.
 */
class AvatarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val initialsText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
        textSize = 16f
    }

    init {
        addView(initialsText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAvatar(imageUrl: String?, fallbackUrl: String?, initials: String, backgroundColor: Int) {
        initialsText.text = initials
        initialsText.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // backgroundColor is a colour resource id, resolved here into the circle's fill.
            setColor(ContextCompat.getColor(context, backgroundColor))
        }
        initialsText.setVisible()
        // Clears the last picture so that a reused view does not show another person's image while
        // the new one loads.
        image.setImageDrawable(null)
        // For example, an imageUrl of "" with a non-blank fallbackUrl loads the fallback; with
        // both blank or null, only the initials show.
        val url = imageUrl?.takeIf { it.isNotBlank() } ?: fallbackUrl?.takeIf { it.isNotBlank() }
        if (url == null) {
            image.setGone()
            return
        }
        image.setVisible()
        Picasso.get().load(url).into(image, object : Callback {
            // A successful load hides the initials. A failed load hides the image instead, so the
            // initials set above stay visible.
            override fun onSuccess() = initialsText.setGone()
            override fun onError(e: Exception?) = image.setGone()
        })
    }
}
