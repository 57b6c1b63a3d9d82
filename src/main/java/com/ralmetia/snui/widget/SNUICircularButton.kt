/*
 * A round button with a label; its frame shows either an image or inner text, never both. The
 * layout is inflated first, and every later call looks up its children by id. Each applyStyle
 * method sets the frame background, text colours, image tint and clickability, and the depressed
 * property switches between the depressed and default styles. Clicks go to the frame alone, and
 * setSize resizes the frame and image from dp.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import res.ColorRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import app.util.setGone
import app.util.setVisible

class SNUICircularButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Example: a colour with luminance 0.2 counts as dark, while pure white, at 1.0, does not.
     */
    private fun isDarkColor(color: Int): Boolean =
            ColorUtils.calculateLuminance(color) < 0.5

    var depressed: Boolean = false
        set(doDepress: Boolean) {
            field = doDepress

            // Setting false always restores the default style, even if the primary or disabled
            // style was applied before.
            if (doDepress) {
                applyDepressedStyle()
            } else {
                applyDefaultStyle()
            }
        }

    /**
     * Must stay above the label and innerText properties. Kotlin runs initializers in source
     * order, and theirs call findViewById, which needs the inflated layout.
     */
    init {
        View.inflate(context, LayoutRes.snuiCircularButton, this)

        applyDefaultStyle()
    }

    /**
     * Sets the button's label text.
     */
    var label: CharSequence? = findViewById<TextView>(IdRes.circularButtonLabel).text
        set(text: CharSequence?) {
            field = text
            findViewById<TextView>(IdRes.circularButtonLabel).text = text
        }

    /**
     * Sets the text shown inside the button in place of the image.
     */
    var innerText: CharSequence? = findViewById<TextView>(IdRes.circularButtonInnerText).text
        set(text: CharSequence?) {
            // Hides the image and shows the inner text. setImageDrawable does the reverse, so
            // whichever is called last wins.
            field = text

            findViewById<ImageView>(IdRes.circularButtonImage).setGone()
            findViewById<TextView>(IdRes.circularButtonInnerText).setVisible()
            findViewById<TextView>(IdRes.circularButtonInnerText).text = text
        }

    /**
     * Tints only the drawable that is present now; an image set later keeps its own colours until
     * a style is applied again.
     */
    fun applyPrimaryStyle() {
        val color = ResourcesCompat.getColor(resources, ColorRes.primaryButtonContent, null)

        findViewById<FrameLayout>(IdRes.circularButtonFrame)
                .background = resources.getDrawable(DrawableRes.circularButtonBackground, null)
        findViewById<TextView>(IdRes.circularButtonInnerText)
                .setTextColor(color)
        findViewById<TextView>(IdRes.circularButtonLabel)
                .setTextColor(color)
        findViewById<ImageView>(IdRes.circularButtonImage).drawable?.setTint(color)
        findViewById<FrameLayout>(IdRes.circularButtonFrame).isClickable = true
    }

    fun applyDefaultStyle() {
        findViewById<FrameLayout>(IdRes.circularButtonFrame)
                .background = resources.getDrawable(DrawableRes.circularButtonBackground, null)
        findViewById<TextView>(IdRes.circularButtonInnerText)
                .setTextColor(Color.BLACK)
        findViewById<TextView>(IdRes.circularButtonLabel)
                .setTextColor(Color.BLACK)
        findViewById<ImageView>(IdRes.circularButtonImage).drawable?.setTint(Color.BLACK)
        findViewById<FrameLayout>(IdRes.circularButtonFrame).isClickable = true
    }

    /**
     * Only this style makes the frame unclickable. View.setOnClickListener makes a view clickable
     * again, so call this after setting a listener.
     */
    fun applyDisabledStyle() {
        val color = ResourcesCompat.getColor(resources, ColorRes.disabledContent, null)

        findViewById<FrameLayout>(IdRes.circularButtonFrame)
                .background = resources.getDrawable(DrawableRes.circularButtonDisabledBackground, null)
        findViewById<TextView>(IdRes.circularButtonInnerText)
                .setTextColor(color)
        findViewById<TextView>(IdRes.circularButtonLabel)
                .setTextColor(color)
        findViewById<ImageView>(IdRes.circularButtonImage).drawable?.setTint(color)
        findViewById<FrameLayout>(IdRes.circularButtonFrame).isClickable = false
    }

    /**
     * The image is tinted white on a dark primary colour and black on a light one, while the label
     * stays black.
     */
    fun applyDepressedStyle() {
        findViewById<FrameLayout>(IdRes.circularButtonFrame)
                .background = resources.getDrawable(DrawableRes.circularButtonDepressedBackground, null)
        findViewById<TextView>(IdRes.circularButtonInnerText)
                .setTextColor(Color.WHITE)
        findViewById<TextView>(IdRes.circularButtonLabel)
                .setTextColor(Color.BLACK)

        findViewById<ImageView>(IdRes.circularButtonImage)
                .drawable?.setTint(if (isDarkColor(ContextCompat.getColor(context, ColorRes.primary)))
                    Color.WHITE else Color.BLACK)

        findViewById<FrameLayout>(IdRes.circularButtonFrame).isClickable = true
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<TextView>(IdRes.circularButtonInnerText).setGone()
        findViewById<ImageView>(IdRes.circularButtonImage).setVisible()
        findViewById<ImageView>(IdRes.circularButtonImage).setImageDrawable(drawable)
    }

    /**
     * Only the frame gets the listener, so taps on the label outside the frame do nothing, and
     * super is not called, so the root layout has no listener.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        findViewById<FrameLayout>(IdRes.circularButtonFrame).setOnClickListener(listener)
    }

    /**
     * Sets the diameter of the button in dp.
     */
    fun setSize(dp: Int) {
        // Convert to px
        val desired = (dp * context.resources.displayMetrics.density).toInt()

        // Example: 48 dp at density 2.0 gives a 96 px frame and a 60 px image, which is 0.625 of
        // the frame; toInt drops any fraction.
        findViewById<FrameLayout>(IdRes.circularButtonFrame).layoutParams.height = desired
        findViewById<FrameLayout>(IdRes.circularButtonFrame).layoutParams.width = desired
        findViewById<ImageView>(IdRes.circularButtonImage).layoutParams.height = (desired * 0.625).toInt()
        findViewById<ImageView>(IdRes.circularButtonImage).layoutParams.width = (desired * 0.625).toInt()
    }
}
