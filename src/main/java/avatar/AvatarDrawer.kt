package avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Draws a person's initials over a coloured square, for an avatar without a picture. The caller
 * crops the bitmap to its shape.
 */
class AvatarDrawer(private val context: Context) {

    /**
     * Initials are the first letters of the first and last names ("Ann Lee" gives "AL"); with
     * neither, the middle name's first letter. bgColor and textColor are colour resource ids.
     */
    fun createBitmap(
        first: String,
        middle: String,
        last: String,
        width: Int,
        height: Int,
        textSize: Float,
        bgColor: Int,
        textColor: Int
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(ContextCompat.getColor(context, bgColor))

        val text = initials(first, middle, last)
        if (text.isNotEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, textColor)
                this.textSize = textSize
                typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            }
            // Centred vertically on the text's ascent and descent, not its baseline.
            val y = height / 2f - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(text, width / 2f, y, paint)
        }
        return bitmap
    }

    fun initials(first: String, middle: String, last: String): String {
        val letters = listOf(first, last).mapNotNull { it.trim().firstOrNull() }
        val chosen = if (letters.isEmpty()) listOfNotNull(middle.trim().firstOrNull()) else letters
        return chosen.joinToString("").uppercase(Locale.getDefault())
    }
}
