package view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat

/**
 * Checks if a [View] is attached based on ViewCompat.isAttachedToWindow()
 */
val View.isAttachedToWindowCompat: Boolean get() = ViewCompat.isAttachedToWindow(this)
/**
 * A method to get the refresh rate of the default display, 60 when it is not available
 * @return float refresh rate
 */
val Context.refreshRateInSeconds: Float
    get() {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // Falls back to 60 when the window manager or its default display is unavailable.
        return windowManager?.defaultDisplay?.refreshRate ?: 60.0f
    }

/**
 * Simple class name of the receiver, for use as a tag
 */
val Any.tag: String
    get() {
        // Anonymous classes have an empty simple name, giving an empty tag.
        return javaClass.simpleName
    }

/**
 * Get children views of a [ViewGroup]
 */
val ViewGroup.views: List<View>
    get() = (0 until childCount).map {
        // Children are listed in index order, matching draw order.
        getChildAt(it)
    }
