/*
 * Sets the four progress colors a SwipeRefreshLayout cycles through from app color resources;
 * SwipeRefreshStyler only forwards to the top-level function for callers using the object.
 */
package app.util

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__45252.R

fun applyColorScheme(layout: SwipeRefreshLayout) {
    layout.setColorSchemeResources(
            R.color.loan_progress_color,
            R.color.theme_color,
            R.color.calc_wheel_home_ins,
            R.color.calc_wheel_pmi)
}

/** [applyColorScheme] under the object name most callers use. */
object SwipeRefreshStyler {
    fun applyColorScheme(layout: SwipeRefreshLayout) = app.util.applyColorScheme(layout)
}
