/*
 * Gives composables the ExtendedTypography provided above them, or the local's default, without
 * writing composition state.
 */
package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object LocalExtendedTypography {

    val current: ExtendedTypography @Composable @ReadOnlyComposable get() = ThemeTypography.localTypography.current
}
