package res

import com.ralmetia.loans.client.R

/**
 * The SNUI widgets' drawables under camelCase names; drawable file names can only be lower case,
 * so each name points at its snake_case drawable.
 */
object DrawableRes {
    val arrowDown = R.drawable.snui_arrow_down
    val arrowUp = R.drawable.snui_arrow_up
    val avatarButtonOverlay = R.drawable.snui_avatar_button_overlay
    val avatarElevationBackground = R.drawable.snui_avatar_elevation_background
    val checkboxChecked = R.drawable.snui_checkbox_checked
    val checkboxUnchecked = R.drawable.snui_checkbox_unchecked
    val circularButtonBackground = R.drawable.snui_circular_button_background
    val circularButtonDepressedBackground = R.drawable.snui_circular_button_depressed_background
    val circularButtonDisabledBackground = R.drawable.snui_circular_button_disabled_background
    val popupBackground = R.drawable.snui_popup_background
}
