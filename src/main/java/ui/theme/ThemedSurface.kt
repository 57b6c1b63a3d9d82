/*
 * Wraps content in MaterialTheme with the app shapes and either a white light palette or stock
 * dark colours. Before that, it refreshes the ThemeColors accent and provides the extended
 * typography.
 */
package ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun themedSurface(
    dark: Boolean = false,
    content: @Composable () -> Unit
) {

    val colors = if (dark) emptyColors else themeColors

    // This runs before MaterialTheme and content, so anything composed below reads the refreshed
    // accent and brushes.
    ThemeColors.applyTheme()

    // Without this provider, LocalExtendedTypography would return the factory's unstyled defaults.
    CompositionLocalProvider(ThemeTypography.localTypography provides ThemeTypography.extendedTypography) {
        MaterialTheme(
            colors = colors,
            shapes = ShapeDefaults.shapes,
            content = content
        )
    }

}

private val emptyColors = darkColors()

private val themeColors = lightColors(
    primary = ThemeColors.white,
    primaryVariant = ThemeColors.white,
    secondary = ThemeColors.primary3,
    background = ThemeColors.white,
    surface = ThemeColors.white,
)
