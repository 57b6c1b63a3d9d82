/*
 * Holds a blank view for items of unknown type and binds nothing to it.
 */
package du

import android.view.View

class FallbackViewHolder(view: View): ItemViewHolder(view) {

    override fun bind(data: Any) {
    }
}
