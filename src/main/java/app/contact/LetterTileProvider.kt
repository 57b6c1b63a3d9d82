/*
 * Draws square bitmap avatars: a colored background with one or two uppercase initials centred on
 * it. createLetterTile takes its color from a hash of a key, or from the theme color when
 * useThemeColor is set, and takes its letters from a display name. getLetterTile takes a color
 * resource and first and last names instead. Both methods draw through the same paint, canvas and
 * char buffers, and each call overwrites their text size, bounds and target bitmap.
 */
package app.contact

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import app.documents.ColorUtils
import com.ralmetia.loans.client.AppResources.R

class LetterTileProvider(private val context: Context, private val useThemeColor: Boolean = false) {
    /**
     * These objects are shared by every draw call rather than made per tile, so each call resets
     * the state it uses before drawing.
     */
    private val textPaint = TextPaint()
    private val textBounds = Rect()
    private val canvas = Canvas()
    private val singleChar = CharArray(1)
    private val doubleChar = CharArray(2)
    private val fontSize: Int

    init {
        textPaint.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        // The base letter size for createLetterTile; two-letter tiles use half of it.
        fontSize = context.resources.getDimensionPixelSize(R.dimen.tile_letter_font_size)
    }

    /**
     * Maps a key's hash to one of the first eight entries of letter_tile_colors, so the same key
     * always gets the same color. A hashCode of 19 picks index 3. Black is used if that entry
     * holds no color, and the typed array is recycled even when the lookup throws.
     */
    private fun pickColor(key: String): Int {
        if (useThemeColor) {
            return ColorUtils.getColor(context, R.color.theme_color)
        }
        val index = Math.abs(key.hashCode()) % 8
        val typedArray = context.resources.obtainTypedArray(R.array.letter_tile_colors)
        try {
            return typedArray.getColor(index, Color.BLACK)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * A square tile of [colorRes] with the initials of [firstName] and [lastName] ("ann", "lee"
     * gives "AL"), drawn at [textSize] pixels; blank names give no letter.
     */
    fun getLetterTile(firstName: String, lastName: String, width: Int, height: Int, textSize: Float, colorRes: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val initials = listOf(firstName, lastName).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
        canvas.setBitmap(bitmap)
        canvas.drawColor(ColorUtils.getColor(context, colorRes))
        textPaint.textSize = textSize
        textPaint.getTextBounds(initials, 0, initials.length, textBounds)
        // The baseline is moved down by half the text height so the glyphs sit centred vertically
        // rather than above the middle.
        canvas.drawText(initials, width / 2f, height / 2f + textBounds.height() / 2f, textPaint)
        return bitmap
    }

    fun createLetterTile(displayName: String, key: String, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // displayName must not be empty, because the first character is read before any check.
        var char: Char = displayName[0]
        var char2: Char? = null
        canvas.setBitmap(bitmap)
        canvas.drawColor(pickColor(key))
        // The second initial is the first character of the second space-separated word, so "Ann
        // Lee" gives A and L. With "Ann  Lee" the second word is empty, char2 stays null, and only
        // A is drawn.
        if (displayName.contains(" ") && displayName.split(" ").size > 1) {
            val split = displayName.split(" ")
            char = displayName[0]
            char2 = split[1].firstOrNull()
        }
        // Draws both letters only when both are ASCII letters or digits, otherwise only the first
        // one. If the first character fails the check, the tile is left as plain color.
        if (char.isAlphanumeric() && char2.isAlphanumeric()) {
            doubleChar[0] = Character.toUpperCase(char)
            doubleChar[1] = Character.toUpperCase(char2!!)
            textPaint.textSize = fontSize.toFloat() / 2
            textPaint.getTextBounds(doubleChar, 0, 2, textBounds)
            val centerX = (width / 2).toFloat()
            val centerY = height / 2
            val baseline = (centerY + (textBounds.bottom - textBounds.top) / 2).toFloat()
            canvas.drawText(doubleChar, 0, 2, centerX, baseline, textPaint)
        } else if (char.isAlphanumeric()) {
            singleChar[0] = Character.toUpperCase(char)
            textPaint.textSize = fontSize.toFloat()
            textPaint.getTextBounds(singleChar, 0, 1, textBounds)
            val centerX = (width / 2).toFloat()
            val centerY = height / 2
            val baseline = (centerY + (textBounds.bottom - textBounds.top) / 2).toFloat()
            canvas.drawText(singleChar, 0, 1, centerX, baseline, textPaint)
        }
        return bitmap
    }

    companion object {
        /**
         * Counts only ASCII letters and digits, so an accented or non-Latin first letter gives a
         * tile with no text.
         */
        private fun Char?.isAlphanumeric(): Boolean {
            if (this == null) {
                return false
            }
            return this in 'A'..'Z' || this in 'a'..'z' || this in '0'..'9'
        }
    }
}
