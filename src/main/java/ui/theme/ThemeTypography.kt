/*
 * Builds the app's Material type scale and two display styles from two font families, one for
 * headings and display text and one for body text. The display styles reach composables through a
 * static composition local. Its default comes from ThemeTypographyFactory and holds plain default
 * styles. themedSurface provides extendedTypography in place of that default, and
 * LocalExtendedTypography reads it back.
 */
package ui.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.R

/**
 * Material type scale plus two display styles. Text colour is fixed at primary3 when the object is
 * built, so applyTheme never changes it.
 */
object ThemeTypography {

    /**
     * In the heading family, FontWeight.Black selects title_primary and Bold selects
     * title_secondary, so h1 and h2 at Bold use title_secondary.
     */
    private val primaryFontFamily = FontFamily(
        Font(
            resId = R.font.title_primary,
            weight = FontWeight.Black
        ),
        Font(
            resId = R.font.title_secondary,
            weight = FontWeight.Bold
        )
    )

    /**
     * The body family has Light, Medium and Bold faces, and each style below picks one through its
     * fontWeight, for example body1 at Light uses text_primary.
     */
    private val secondaryFontFamily = FontFamily(
        Font(
            resId = R.font.text_primary,
            weight = FontWeight.Light
        ),
        Font(
            resId = R.font.text_secondary,
            weight = FontWeight.Medium
        ),
        Font(
            resId = R.font.text_tertiary,
            weight = FontWeight.Bold
        )
    )

    /**
     * Any style not listed here, such as h5, h6 or overline, keeps the Material default rather
     * than these families and colour.
     */
    val typography = Typography(
        h1 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = primaryFontFamily,
            lineHeight = 36.sp
        ),
        h2 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = primaryFontFamily,
            lineHeight = 32.sp
        ),
        h3 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = secondaryFontFamily,
            lineHeight = 32.sp
        ),
        h4 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = secondaryFontFamily,
            lineHeight = 30.sp
        ),
        button = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = secondaryFontFamily,
            lineHeight = 24.sp
        ),
        subtitle1 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = secondaryFontFamily,
            lineHeight = 24.sp
        ),
        subtitle2 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = secondaryFontFamily,
            lineHeight = 22.sp
        ),
        body1 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 17.sp,
            fontWeight = FontWeight.Light,
            fontFamily = secondaryFontFamily,
            lineHeight = 24.sp
        ),
        body2 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 15.sp,
            fontWeight = FontWeight.Light,
            fontFamily = secondaryFontFamily,
            lineHeight = 22.sp
        ),
        caption = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 13.sp,
            fontWeight = FontWeight.Light,
            fontFamily = secondaryFontFamily,
            lineHeight = 18.sp
        ),
    )

    /**
     * ThemeTypographyFactory is the default, used only when no provider sits above the reader.
     * Because the local is static, a new provided value recomposes the whole subtree below it.
     */
    private val LocalTypography = staticCompositionLocalOf(ThemeTypographyFactory)

    /**
     * The local is exposed as a ProvidableCompositionLocal so callers can provide a value but
     * cannot replace the local itself.
     */
    val localTypography: ProvidableCompositionLocal<ExtendedTypography>
        get() = LocalTypography

    /**
     * display1 at Black uses the title_primary face, and display2 at Bold uses title_secondary.
     */
    val extendedTypography = ExtendedTypography(
        display1 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 48.sp,
            fontWeight = FontWeight.Black,
            fontFamily = primaryFontFamily,
            lineHeight = 56.sp
        ),
        display2 = TextStyle(
            color = ThemeColors.primary3,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = primaryFontFamily,
            lineHeight = 48.sp
        ),
    )

}
