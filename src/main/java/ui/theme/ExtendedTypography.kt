/*
 * Carries two display text styles beyond the Material type scale.
 */
package ui.theme

import androidx.compose.ui.text.TextStyle

data class ExtendedTypography(
    val display1: TextStyle,
    val display2: TextStyle,
)
