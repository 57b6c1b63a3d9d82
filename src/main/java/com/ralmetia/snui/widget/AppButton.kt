/*
 * Builds one Compose button from shared pieces. The modifier, the content colour and the content
 * lambda are worked out once, then handed to either a filled Button or an OutlinedButton depending
 * on primary. Both branches get the same content and the same guarded click, so loading, the icon
 * and the label behave alike in either style.
 */
package com.ralmetia.snui.widget

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ui.theme.ThemeColors
import ui.theme.ThemeTypography

/**
 * The design system's button: filled in the accent colour ([primary]) or outlined, optionally as
 * wide as its parent ([fullScreen]) and with a leading [icon]. While [loading] it shows a spinner
 * instead of its label and ignores clicks.
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    text: String,
    loading: Boolean = false,
    fullScreen: Boolean = false,
    icon: ImageVector? = null,
    primary: Boolean = true,
    enabled: Boolean = true,
) {
    val modifier = if (fullScreen) Modifier.fillMaxWidth() else Modifier
    // White on the filled accent background and accent on the outlined one. The spinner, the icon
    // and the label all take this colour.
    val contentColor = if (primary) ThemeColors.white else ThemeColors.currentColor
    val content: @Composable () -> Unit = {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // While loading, the spinner replaces both the icon and the label, so the button's
            // width can change as loading toggles, unless fullScreen ties it to the parent's
            // width.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = contentColor, strokeWidth = 2.dp)
            } else {
                icon?.let { Icon(it, contentDescription = null, tint = contentColor) }
                Text(text, style = ThemeTypography.typography.button, color = contentColor)
            }
        }
    }
    // Loading does not change enabled, so the button keeps its normal look and only this guard
    // swallows the click.
    val click = { if (!loading) onClick() }
    if (primary) {
        Button(
            onClick = click,
            modifier = modifier,
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.currentColor, disabledBackgroundColor = ThemeColors.gray4),
        ) { content() }
    } else {
        OutlinedButton(
            onClick = click,
            modifier = modifier.padding(0.dp),
            enabled = enabled,
            border = BorderStroke(1.dp, if (enabled) ThemeColors.currentColor else ThemeColors.gray4),
        ) { content() }
    }
}
