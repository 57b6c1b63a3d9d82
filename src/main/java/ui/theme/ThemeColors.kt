package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import app.R
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * Fixed swatches plus a mutable accent and two brushes derived from it, which applyTheme rebuilds.
 */
object ThemeColors {

    private val Swatch1 = Color(0xFF6D6D6D)

    private val Swatch2 = Color(0xFF404040)

    private val Swatch3 = Color(0xFF1F1F1F)

    private val Swatch4 = Color(0xFF040404)

    private val White = Color(0xFFFFFFFF)

    private val Swatch6 = Color(0xFFF7F7F7)

    private val Swatch7 = Color(0xFFF2F2F2)

    private val Swatch8 = Color(0xFFE5E5E5)

    private val Swatch9 = Color(0xFFBFBFBF)

    private val Swatch10 = Color(0xFFE9F7F0)

    private val Swatch11 = Color(0xFF90D4B4)

    private val Swatch12 = Color(0xFF22A969)

    private val Swatch13 = Color(0xFF1B8754)

    private val Swatch14 = Color(0xFFFEF1E6)

    private val Swatch15 = Color(0xFFF5B77F)

    private val Swatch16 = Color(0xFFEC7000)

    private val Swatch17 = Color(0xFFBD5A00)

    private val Swatch18 = Color(0xFFFAEBE7)

    private val Swatch19 = Color(0xFFE99F88)

    private val Swatch20 = Color(0xFFD44011)

    private val Swatch21 = Color(0xFFAA330E)

    val swatch1: Color
        get() = Swatch1

    val swatch2: Color
        get() = Swatch2

    val swatch3: Color
        get() = Swatch3

    val swatch4: Color
        get() = Swatch4

    val white: Color
        get() = White

    val swatch6: Color
        get() = Swatch6

    val swatch7: Color
        get() = Swatch7

    val swatch8: Color
        get() = Swatch8

    val swatch9: Color
        get() = Swatch9

    val swatch10: Color
        get() = Swatch10

    val swatch11: Color
        get() = Swatch11

    val swatch12: Color
        get() = Swatch12

    val swatch13: Color
        get() = Swatch13

    val swatch14: Color
        get() = Swatch14

    val swatch15: Color
        get() = Swatch15

    val swatch16: Color
        get() = Swatch16

    val swatch17: Color
        get() = Swatch17

    val swatch18: Color
        get() = Swatch18

    val swatch19: Color
        get() = Swatch19

    val swatch20: Color
        get() = Swatch20

    val swatch21: Color
        get() = Swatch21

    /**
     * Holds Swatch3 until applyTheme runs, so anything read earlier sees that colour.
     */
    var currentColor: Color = Swatch3

    /**
     * Surface is the accent at 5% alpha, for example Swatch3 with alpha 0.05.
     */
    var currentSurface: Color = currentColor.copy(alpha = 0.05f)

    /**
     * The gradient runs accent, faint surface, accent, so both ends match.
     */
    private var gradientColors = listOf(currentColor, currentSurface, currentColor)

    var horizontalBrush: Brush = Brush.horizontalGradient(gradientColors)
        private set

    /**
     * Both brushes can only be replaced by applyTheme. Assigning currentColor directly leaves them
     * built from the old colour.
     */
    var verticalBrush: Brush = Brush.verticalGradient(gradientColors)
        private set

    /**
     * Must run inside composition because colorResource is composable. The steps run in order
     * because each value is derived from the line before it.
     */
    @Composable
    fun applyTheme() {
        currentColor = colorResource(R.color.primary)
        currentSurface = currentColor.copy(alpha = 0.05f)
        gradientColors = listOf(currentColor, currentSurface, currentColor)
        horizontalBrush = Brush.horizontalGradient(gradientColors)
        verticalBrush = Brush.verticalGradient(gradientColors)
    }

    /** The colour resource as an ARGB int, for views outside Compose. */
    fun resolveColor(resources: Resources, @ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, null)
}
