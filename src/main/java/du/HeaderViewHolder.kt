/*
 * Shows a section title, localized from its string, with a chevron at its end. The chevron points
 * down while collapsed and up while expanded. The adapter calls setCollapsed right after bind and
 * again on each click of a header after the first.
 */
package du

import android.view.View
import android.widget.TextView
import app.util.lazyViewHolderDrawable
import com.ralmetia.loans.client.AppResources.R

class HeaderViewHolder(view: View): ItemViewHolder(view) {
    /**
     * Each icon is loaded once per holder on first use and then reused on every toggle.
     */
    private val chevronUp by lazyViewHolderDrawable(R.drawable.sn_icon_chevron_up_small)
    private val chevronDown by lazyViewHolderDrawable(R.drawable.sn_icon_chevron_down_small)

    override fun bind(data: Any) {
        if (data is String) {
            setFullWidth()
            (itemView as? TextView)?.text = localize(data)
        } else {
            throw IllegalArgumentException(
                "HeaderViewHolder only binds strings")
        }
    }

    fun setCollapsed(collapsed: Boolean) {
        (itemView as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (collapsed) getChevronDownIcon() else getChevronUpIcon(),
            null,
        )
    }

    private fun getChevronUpIcon() = chevronUp
    private fun getChevronDownIcon() = chevronDown
}
