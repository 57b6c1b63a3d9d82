/*
 * Describes a tappable list row. Its view is an inflated card item that shows the title with a
 * black right chevron, and the whole card runs the stored click listener.
 */
package app.contacts3

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import app.databinding.ListCardItemBinding
import com.ralmetia.loans.client.AppResources.R

class ActionRow(
    val action: View.OnClickListener,
    val title: String,
    val type: ActionType
) : ListItem() {
    enum class ActionType {
        SHARE, PRICING, LINK, LICENSES, EXPORT
    }

    override fun createView(context: Context): View {
        val vb = ListCardItemBinding.inflate(LayoutInflater.from(context))
        // mutate() gives this row its own drawable state, so the black tint does not spread to
        // other uses of the chevron resource.
        val right: Drawable = context.resources.getDrawable(R.drawable.sn_icon_chevron_right, null).mutate()
        right.setTint(Color.BLACK)
        vb.root.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null)
        vb.button.text = title
        vb.root.setOnClickListener(action)
        return vb.root
    }
}
