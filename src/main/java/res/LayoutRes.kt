package res

import com.ralmetia.loans.client.R

/**
 * The SNUI widgets' layouts under camelCase names; layout file names can only be lower case, so
 * each name points at its snake_case layout.
 */
object LayoutRes {
    val snuiButtonPrimary = R.layout.snui_button_primary
    val snuiButtonDisplay = R.layout.snui_button_display
    val snuiCheckbox = R.layout.snui_checkbox
    val snuiCircularButton = R.layout.snui_circular_button
    val spinnerLayout = R.layout.snui_spinner
    val itemLayout = R.layout.snui_spinner_item
}
