/*
 * Sets the same listener on each view a ConstraintLayout Group references, looking the views up
 * from rootView by id.
 */
package app.util

import android.view.View
import androidx.constraintlayout.widget.Group

fun Group.setOnClickListeners(listener: (View) -> Unit) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener { listener(it) }
    }
}
