/*
 * Builds one Android view per FolderItem, chosen by the item's kind. Headers and card sliders are
 * inflated from bindings; every other kind is assembled in code from TextViews, LinearLayouts,
 * Space and CardView. A card slider calls createItemView again for each of its cards. All sizes
 * are given in dp and turned into pixels by dp().
 */
package valvorio

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.databinding.ValvoRioCardSliderBinding
import app.databinding.TitleBinding
import app.util.dpToPixels
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.borrower.valvoRio.views.ValvoRioDocCard
import com.ralmetia.loans.client.R
import portal.FolderItem

/**
 * Turns a document portal entry into its view: documents get a ValvoRioDocCard (the fragments
 * observe its send state), folder cards sit in the slider; taps go to the activity's
 * onDocumentItemClicked.
 */
class ValvoRioViewHandler(private val activity: ValvoRioActivity) {

    private val inflater = LayoutInflater.from(activity)

    fun createItemView(item: FolderItem): View = when (item) {
        is FolderItem.Header -> TitleBinding.inflate(inflater).also {
            // The count shows only when positive: "Forms" with count 3 reads "Forms (3)". A null
            // title with a count reads " (3)".
            it.title.text = if (item.count > 0) "${item.title ?: ""} (${item.count})" else item.title
        }.root
        is FolderItem.Spacer -> Space(activity).apply {
            // The spacer fills the width; its height is item.height in dp, turned into pixels.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.height.toFloat()))
        }
        is FolderItem.DocumentItem -> ValvoRioDocCard(activity).apply { setUpData(item) }
        is FolderItem.SmallButton -> text(item.title, true).apply {
            val pad = dp(12f)
            setPadding(pad, pad, pad, pad)
            // A tap hands the item back to the activity, which decides what happens.
            setOnClickListener { activity.onDocumentItemClicked(item) }
        }.let { if (item.wrapInCard) card(it, item.cardColor) else it }
        is FolderItem.HeroBanner -> column().apply {
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            // The image is added only when the named drawable exists in the app; otherwise the
            // banner shows text alone.
            drawable(item.image)?.let { id -> addView(ImageView(activity).apply { setImageResource(id) }) }
            addView(text(item.title, true))
            addView(text(item.subtitle, false))
        }.let { if (item.wrapInCard) card(it, null) else it }
        is FolderItem.CardSlider -> ValvoRioCardSliderBinding.inflate(inflater).also { slider ->
            item.items.forEach { slider.cardSlider.addView(createItemView(it)) }
        }.root
        is FolderItem.Card -> card(column().apply {
            drawable(item.image)?.let { id -> addView(ImageView(activity).apply { setImageResource(id) }) }
            addView(text(item.title, true))
            addView(text(item.subtitle, false))
        }, null).apply { setOnClickListener { activity.onDocumentItemClicked(item) } }
    }

    /** A drawable named by the backend ("sn-icon-x" is R.drawable.sn_icon_x), or null when the app lacks it. */
    private fun drawable(name: String?): Int? = name?.let {
        // getIdentifier returns 0 for a missing resource, which becomes null here.
        activity.resources.getIdentifier(it.replace('-', '_'), "drawable", activity.packageName).takeIf { id -> id != 0 }
    }

    /**
     * toInt truncates: 12dp at a density of 2.625 is 31.5px, which becomes 31.
     */
    private fun dp(value: Float) = value.dpToPixels(activity.resources).toInt()

    private fun text(value: String?, bold: Boolean) = TextView(activity).apply {
        text = value
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    private fun column() = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        val pad = dp(12f)
        setPadding(pad, pad, pad, pad)
    }

    private fun card(content: View, cardColor: String?) = CardView(activity).apply {
        radius = dp(8f).toFloat()
        // A null or unparsable color string gives white. parseColor throws on bad input, and
        // runCatching turns that into null.
        setCardBackgroundColor(cardColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.WHITE)
        addView(content)
    }
}
