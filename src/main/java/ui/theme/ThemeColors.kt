/*
 * Defines a fixed palette with four steps each of primary, gray, success, warning and error,
 * exposed through read-only getters, plus a mutable accent. The accent, its 5% alpha surface and
 * two gradient brushes start from Primary3, and applyTheme rebuilds them together from the primary
 * colour resource. They are plain object fields, not Compose state, so a change reaches only code
 * that reads them after applyTheme has run. themedSurface calls applyTheme each time it composes.
 */
package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import app.R
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

object ThemeColors {

    private val Primary1 = Color(0xFF6D6D6D)

    private val Primary2 = Color(0xFF404040)

    private val Primary3 = Color(0xFF1F1F1F)

    private val Primary4 = Color(0xFF040404)

    private val White = Color(0xFFFFFFFF)

    private val Gray1 = Color(0xFFF7F7F7)

    private val Gray2 = Color(0xFFF2F2F2)

    private val Gray3 = Color(0xFFE5E5E5)

    private val Gray4 = Color(0xFFBFBFBF)

    private val Success1 = Color(0xFFE9F7F0)

    private val Success2 = Color(0xFF90D4B4)

    private val Success3 = Color(0xFF22A969)

    private val Success4 = Color(0xFF1B8754)

    private val Warning1 = Color(0xFFFEF1E6)

    private val Warning2 = Color(0xFFF5B77F)

    private val Warning3 = Color(0xFFEC7000)

    private val Warning4 = Color(0xFFBD5A00)

    private val Error1 = Color(0xFFFAEBE7)

    private val Error2 = Color(0xFFE99F88)

    private val Error3 = Color(0xFFD44011)

    private val Error4 = Color(0xFFAA330E)

    val primary1: Color
        get() = Primary1

    val primary2: Color
        get() = Primary2

    val primary3: Color
        get() = Primary3

    val primary4: Color
        get() = Primary4

    val white: Color
        get() = White

    val gray1: Color
        get() = Gray1

    val gray2: Color
        get() = Gray2

    val gray3: Color
        get() = Gray3

    val gray4: Color
        get() = Gray4

    val success1: Color
        get() = Success1

    val success2: Color
        get() = Success2

    val success3: Color
        get() = Success3

    val success4: Color
        get() = Success4

    val warning1: Color
        get() = Warning1

    val warning2: Color
        get() = Warning2

    val warning3: Color
        get() = Warning3

    val warning4: Color
        get() = Warning4

    val error1: Color
        get() = Error1

    val error2: Color
        get() = Error2

    val error3: Color
        get() = Error3

    val error4: Color
        get() = Error4

    /**
     * Holds Primary3 until applyTheme runs, so anything read earlier sees that colour.
     */
    var currentColor: Color = Primary3

    /**
     * Surface is the accent at 5% alpha, for example Primary3 with alpha 0.05.
     */
    var currentSurface: Color = currentColor.copy(alpha = 0.05f)

    /**
     * The order is accent, surface, accent, so each gradient fades to the translucent surface in
     * the middle and back again.
     */
    private var gradientColors = listOf(currentColor, currentSurface, currentColor)

    /**
     * The setter is private, so only applyTheme can replace this brush or the vertical one.
     */
    var horizontalBrush: Brush = Brush.horizontalGradient(gradientColors)
        private set

    var verticalBrush: Brush = Brush.verticalGradient(gradientColors)
        private set

    /**
     * Rewrites shared object state, and any reader sees the Primary3-based values until this has
     * run once.
     */
    @Composable
    fun applyTheme() {
        // colorResource needs a composition, which is why this function is @Composable. The next
        // lines must keep their order because each one builds on the value set before it.
        currentColor = colorResource(R.color.primary)
        currentSurface = currentColor.copy(alpha = 0.05f)
        gradientColors = listOf(currentColor, currentSurface, currentColor)
        horizontalBrush = Brush.horizontalGradient(gradientColors)
        verticalBrush = Brush.verticalGradient(gradientColors)
    }

    /** The colour resource as an ARGB int, for views outside Compose. */
    fun resolveColor(resources: Resources, @ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, null)
}
