/*
 * Extension helpers that remove the first ShadowDecoration found on a RecyclerView, or add a
 * SpacingDecoration only when none is already attached.
 */
package activityfeed2

import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.AppResources.R

fun RecyclerView.removeShadowDecoration() {
    for (i in 0 until itemDecorationCount) {
        if (getItemDecorationAt(i) is ShadowDecoration) {
            removeItemDecorationAt(i)
            // Stops after the first match, because removing an entry shifts the later indices
            // down.
            break
        }
    }
}

fun RecyclerView.addSpacingDecoration(skipFirst: Boolean) {
    val decoration = SpacingDecoration(resources.getDimension(R.dimen.element_spacing_small).toInt(),
    skipFirst)
    for (i in 0 until itemDecorationCount) {
        if (getItemDecorationAt(i) is SpacingDecoration) {
            return
        }
    }
    addItemDecoration(decoration)
}
