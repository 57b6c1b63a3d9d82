/*
 * Supplies the composition-local fallback, with both display styles set to TextStyle.Default and
 * no font, size or colour given.
 */
package ui.theme

import androidx.compose.ui.text.TextStyle

object ThemeTypographyFactory : () -> ExtendedTypography {

    override fun invoke() = TextStyle.run {
        ExtendedTypography(
            display1 = Default,
            display2 = Default
        )
    }
}
