/*
 * Shows a circular avatar drawn from a remote image, a local file, a name's initials or a tinted
 * icon. Each entry point sets the ImageView drawable, either through Picasso or with a bitmap
 * built by AvatarDrawer or a canvas. onDraw then rasterizes that drawable and crops it to a circle
 * the size of the view's shorter side. Once setAvatarButton has run, it also draws a button
 * overlay on top. The size property picks fixed dp values for the layout, initials text and icons,
 * while AVATAR_NIL takes them from the current width and height. loadImage throws at once for a
 * blank or default URL, and the fallback methods catch that to draw initials instead.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import avatar.AvatarDrawer
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import res.ColorRes
import res.DrawableRes
import res.StyleableRes
import androidx.core.content.res.ResourcesCompat
import app.util.dpToPixels
import app.util.dpToRoundedPixels
import java.io.File
import kotlin.math.min

class SNUIAvatar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defSltyle: Int = 0
) : AppCompatImageView(context, attrs, defSltyle) {

    private val avatarDrawer: AvatarDrawer = AvatarDrawer(context)
    /**
     * Used only by setIconState, which points it at a new bitmap on each call; every other drawing
     * path makes its own canvas.
     */
    private val canvas: Canvas = Canvas()
    /**
     * Set by setAvatarButton and read by circleCrop on every draw; nothing here clears it.
     */
    private var avatarButton: Boolean = false

    companion object AvatarSizes {
        enum class AvatarSize(val id: Int, val diameter: Float, val textSize: Float, val iconSize: Float) {
            // Fixed avatar sizes in dp; AVATAR_NIL sizes the avatar from the view's own dimensions.
            AVATAR_XXS(1, 28F, 12F, 20F),
            AVATAR_XS(2, 40F, 15F, 28F),
            AVATAR_S(3, 60F, 20F, 42F),
            AVATAR_M(4, 80F, 34F, 56F),
            AVATAR_L(5, 100F, 48F, 70F),
            AVATAR_XL(6, 150F, 60F, 106F),
            AVATAR_XXL(7, 200F, 80F, 140F),
            AVATAR_NIL(0, 0F, 0F, 0F);

            companion object {
                /**
                 * Turns the integer from the size XML attribute back into a constant. An id that
                 * matches no constant throws IllegalArgumentException, so the ids must stay unique
                 * and match the attribute's values.
                 */
                fun fromId(id: Int): AvatarSize = AvatarSize.values().firstOrNull { it.id == id }
                        ?: throw IllegalArgumentException()
            }
        }
    }

    /**
     * drawAvatar and setIconState read this when they are called, so set it before setting
     * content. Layout params are sized from it only in onAttachedToWindow.
     */
    var size: AvatarSizes.AvatarSize = AvatarSizes.AvatarSize.AVATAR_NIL
        set(size) {
            field = size
            requestLayout()
        }

    var bgColor: Int = ColorRes.primary
        set(color) {
            field = color
            requestLayout()
        }

    /**
     * drawAvatar reads this, so a new value shows up only on the next initials call; the
     * requestLayout in the setter does not rebuild the bitmap.
     */
    var textColor: Int = ColorRes.avatarText
        set(color) {
            field = color
            requestLayout()
        }

    init {
        if (attrs != null) {
            // A missing attribute falls back to the current size id, which is 0 (AVATAR_NIL)
            // during construction.
            val sourceAttrs = context.theme.obtainStyledAttributes(attrs, StyleableRes.SNUIAvatar, 0, 0)
            val size = sourceAttrs.getInteger(StyleableRes.SNUIAvatar_size, size.id)
            this.size = AvatarSizes.AvatarSize.fromId(size)
        }
    }

    /**
     * Builds the initials bitmap and sets it as the drawable, which onDraw then crops. Fixed sizes
     * use the size's dp diameter and text size. AVATAR_NIL uses the view's current dimensions, so
     * the view must already be laid out.
     */
    private fun drawAvatar(first: String, middle: String, last: String, bgColor: Int = this.bgColor) {
        val avatarSize = size
        val drawable = if (avatarSize != AvatarSizes.AvatarSize.AVATAR_NIL) {
            val d = avatarSize.diameter.dpToRoundedPixels(resources)
            val t = avatarSize.textSize.dpToPixels(resources)
            BitmapDrawable(resources, avatarDrawer.createBitmap(first, middle, last, d, d, t, bgColor, textColor))
        } else {
            // Example: a 90 x 120 px view gives a 90 px square and a text size of 30 px, which is
            // one third of the width.
            val min = min(width, height)
            val textSize = width * 1 / 3.0f
            BitmapDrawable(resources, avatarDrawer.createBitmap(first, middle, last, min, min, textSize, bgColor, textColor))
        }

        setImageDrawable(drawable)
    }

    fun setName(first: String, middle: String, last: String, bgColor: Int = this.bgColor) {
        drawAvatar(first, middle, last, bgColor)
    }

    /**
     * Sets both dimensions to the diameter and reuses any existing params object, so fields such
     * as margins are kept. Reassigning the params makes the view request a layout.
     */
    private fun updateLayoutSize() {
        val d = size.diameter.dpToRoundedPixels(resources)

        val params = if (layoutParams != null) {
            layoutParams.apply {
                width = d
                height = d
            }
        } else {
            ViewGroup.LayoutParams(d, d)
        }

        layoutParams = params
    }

    private fun vectorToBitmap(drawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Scales the bitmap so its shorter side equals dimen, then masks it with a circle of diameter
     * dimen. Example: a 200 x 100 px bitmap at dimen 80 gives a ratio of 1.25 and a 160 x 80
     * scaled bitmap. It is drawn at the origin, so the left 80 x 80 square falls under the circle.
     */
    private fun circleCrop(bitmap: Bitmap, dimen: Int): Bitmap {
        var aux: Bitmap = bitmap

        val w = aux.width
        val h = aux.height

        if ((w != dimen) || (h != dimen)) {
            val min = min(w, h)
            val ratio = min.toFloat() / dimen.toFloat()
            val endW = (w / ratio).toInt()
            val endH = (h / ratio).toInt()

            aux = Bitmap.createScaledBitmap(aux, endW, endH, false)
        }

        val output: Bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.parseColor("#FFFFFF")

        val left = (dimen / 2.0f)
        val top = (dimen / 2.0f)
        canvas.drawCircle(left, top, left, paint)
        // SRC_IN keeps bitmap pixels only where the white circle already has alpha, so the circle
        // must be drawn first and the corners stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(aux, 0.0f, 0.0f, paint)

        // Drawn after the mask with its own paint, so the overlay sits above the cropped image.
        if (avatarButton) {
            val overlay = resources.getDrawable(DrawableRes.avatarButtonOverlay, null)
            overlay.setBounds(0, 0, dimen, dimen)
            overlay.draw(canvas)
        }

        return output
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (size != AvatarSizes.AvatarSize.AVATAR_NIL) {
            updateLayoutSize()
        }
    }

    /**
     * super.onDraw is never called, so scale type and image matrix have no effect. Any drawable
     * that is not a VectorDrawable must be a BitmapDrawable, or the cast throws.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return

        if (width > 0 && height > 0) {
            var bitmap = when (drawable) {
                is VectorDrawable -> vectorToBitmap(drawable)
                else -> (drawable as BitmapDrawable).bitmap
            }

            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val dimen = min(width, height)

            if (dimen <= 0) return

            val viewCanvasBitmap = circleCrop(bitmap, dimen)
            canvas.drawBitmap(viewCanvasBitmap, 0.0f, 0.0f, null)
        }
    }

    /**
     * Matches URLs that begin with the default silhouette path; loadImage rejects these so callers
     * fall back to initials.
     */
    private fun isDefaultImage(url : String) : Boolean {
        return url.isNotEmpty() && url.startsWith("images/profile_sihlouette.png")
    }

    /**
     * Loads [url], or [file] when [url] is blank; throws when neither can be used.
     */
    @Throws(Exception::class)
    private fun loadImage(url: String = "", file: File? = null) {
        // A non-blank URL takes precedence, and the file is used only when the URL is blank.
        if (url.isBlank().not()) {
            if(isDefaultImage(url)) {
                throw Exception("Invalid image URL") // Trigger fallback
            }
            // Use RGB_565 over ARGB_8888
            Picasso
                    .get()
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(this)
        } else if (file != null) {
            // Skips Picasso's memory cache for both reads and writes, so a file rewritten at the
            // same path is decoded again.
            Picasso
                    .get()
                    .load(file)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(this)
        } else {
            throw Exception("Invalid image") // Trigger fallback
        }
    }

    @Throws(Exception::class)
    fun setImageState(imgUrl: String) {
        loadImage(imgUrl)
    }

    fun setInitialsState(names: Pair<String, String>) {
        drawAvatar(names.first, "", names.second)
    }

    /**
     * Loads [file], falling back to the initials from [defaultNames] when it is missing or fails to load.
     */
    fun setImageFileWithInitials(file: File?, defaultNames: Pair<String, String>) {
        // Falls back to initials in three cases: there is no file, Picasso throws right away, or
        // the load fails later and is reported through onError.
        if (file != null) {
            try {
                Picasso
                        .get()
                        .load(file)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .config(Bitmap.Config.RGB_565)
                        .into(this, object : Callback {
                            override fun onSuccess() {}

                            override fun onError(e: Exception) {
                                setInitialsState(defaultNames)
                            }
                        })
            } catch (e: Throwable) {
                setInitialsState(defaultNames)
            }
        } else {
            // Fallback
            setInitialsState(defaultNames)
        }
    }

    /**
     * Any throw from loadImage, such as for a blank or default URL, draws initials from all three
     * names instead.
     */
    fun setImageUrlWithNameFallback(imgUrl: String, defaultFirst: String, defaultMiddle: String, defaultLast: String) {
        try {
            loadImage(imgUrl)
        } catch (e: Throwable) {
            // Fallback
            setName(defaultFirst, defaultMiddle, defaultLast)
        }
    }

    fun setImageUrlWithInitials(imgUrl: String, defaultNames: Pair<String, String>) {
        try {
            loadImage(imgUrl)
        } catch (e: Throwable) {
            // Fallback
            setInitialsState(defaultNames)
        }
    }

    fun setAvatarButton(listener: View.OnClickListener?) {
        avatarButton = true
        setOnClickListener(listener)
        requestLayout()
    }

    /**
     * Treats the argument as dp and converts it before passing it on. A positive value also
     * installs a background, while zero or less leaves any earlier background in place.
     */
    override fun setElevation(elevation: Float) {
        if (elevation > 0.0f) {
            background = resources.getDrawable(DrawableRes.avatarElevationBackground, null)
        }

        super.setElevation(elevation.dpToPixels(resources))
    }

    /**
     * Draws a white-tinted icon on a square filled with the primary colour, the size of the view,
     * which must already be non-zero. Example with AVATAR_NIL and width 100: the icon is 80 px,
     * the margin is 10 and the bounds run from 10 to 90.
     */
    fun setIconState(iconRes: Int) {
        val avatarSize = size
        val iconSize = if (avatarSize != AvatarSizes.AvatarSize.AVATAR_NIL) {
            avatarSize.iconSize.dpToRoundedPixels(resources)
        } else {
            width * 4 / 5
        }

        // The margin comes from the width alone, so on a view that is not square it also sets the
        // vertical offset.
        val margin = (width - iconSize) / 2
        val drawable = resources.getDrawable(iconRes, null)
        drawable.setTint(Color.WHITE)
        drawable.setBounds(margin, margin, margin + iconSize, margin + iconSize)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        canvas.drawColor(ResourcesCompat.getColor(resources, ColorRes.primary, null))
        drawable.draw(canvas)
        setImageDrawable(BitmapDrawable(resources, bitmap))
    }
}
