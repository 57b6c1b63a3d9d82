/*
 * Builds one Android view for each dashboard entry. createView switches on the entry's kind and
 * either inflates a binding or assembles the view from small helpers: bold or plain TextViews,
 * vertical columns, padded tap targets and rounded cards. Form entries call createView again for
 * their header and list, so the view tree follows the entry tree. Colours arrive as strings and
 * fall back to a default when absent or unparsable. Sizes are given in dp and turned into pixels
 * with the activity's resources.
 */
package app.mapper2

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.databinding.DashboardFolderEmptyStateBinding
import app.databinding.DashboardFolderHeaderBinding
import app.databinding.TitleBinding
import app.util.dpToPixels
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import com.ralmetia.loans.client.R
import dashboard.BorrowerDashboardItem

/**
 * Turns a dashboard entry into its view. Document entries get a DashboardDocCard (the fragments
 * observe its submit state), buttons carry a small_button_text view, cards nest their rows; taps are
 * wired by the activity (BorrowerDashboardActivity.bindItem).
 */
class BorrowerDashboardViewHandler(private val activity: BorrowerDashboardActivity) {

    /**
     * Made once from the activity, so bindings inflated through it use the activity's context and
     * theme.
     */
    private val inflater = LayoutInflater.from(activity)

    /**
     * Returns a new, unattached view on each call, and the caller adds it to a parent. The first
     * matching branch wins, so where one kind is a subtype of another, the subtype's branch has to
     * stay above.
     */
    fun createView(item: BorrowerDashboardItem): View = when (item) {
        is BorrowerDashboardItem.SpacerItem -> Space(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.height.toFloat()))
        }
        is BorrowerDashboardItem.TextItem -> TitleBinding.inflate(inflater).also {
            // A count of zero or less shows the bare title. For example, title "Tasks" with count
            // 3 gives "Tasks (3)", and a null title with count 3 gives " (3)".
            it.title.text = if (item.count > 0) "${item.title ?: ""} (${item.count})" else item.title
        }.root
        is BorrowerDashboardItem.FolderHeaderItem -> DashboardFolderHeaderBinding.inflate(inflater).also {
            it.folderTitle.text = item.title
            it.folderSubtitle.text = item.subtitle
            // An absent or unparsable subtitle colour shows dark grey instead of failing.
            it.folderSubtitle.setTextColor(color(item.subtitleColor, Color.DKGRAY))
            it.folderDescription.text = item.description
        }.root
        is BorrowerDashboardItem.DraftsHeader -> DashboardFolderEmptyStateBinding.inflate(inflater).also {
            it.text.setText(R.string.dashboard_drafts_header)
            // The header is always built. When show is false it is only hidden with GONE, so it
            // takes no space in the layout.
            it.root.visibility = if (item.show) View.VISIBLE else View.GONE
        }.root
        is BorrowerDashboardItem.DocumentItem -> DashboardDocCard(activity).apply { setUpData(item) }
        is BorrowerDashboardItem.TextInputItem ->
            button(item.title).let { if (item.wrapInCard) card(it, item.cardColor) else it }
        is BorrowerDashboardItem.AttachmentItem -> card(button(item.text), null)
        is BorrowerDashboardItem.ButtonItem -> button(item.action)
        is BorrowerDashboardItem.TaskCardItem -> card(rows(item.title, item.subtitle), item.color)
        is BorrowerDashboardItem.ActionItem -> card(rows(item.title, item.message), null)
        is BorrowerDashboardItem.MenuItem -> card(rows(item.title, item.subtitle), null)
        // A card is an ExpandItem too: its branch comes first. Its footer text invites the tap.
        is BorrowerDashboardItem.FormItem -> card(column().apply {
            item.header?.let { addView(createView(it)) }
            item.list.forEach { addView(createView(it)) }
            item.formName?.let { addView(button(it)) }
        }, null)
        is BorrowerDashboardItem.ExpandItem -> button(item.action)
        is BorrowerDashboardItem.FlagItem -> View(activity).apply {
            // A disabled flag still yields a view, but zero pixels high, so nothing shows. When
            // enabled it draws a 1dp light grey rule.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (item.enabled) dp(1f) else 0)
            setBackgroundColor(Color.LTGRAY)
        }
        is BorrowerDashboardItem.LinkItem -> rows(
            activity.getString(R.string.dashboard_step_of, item.started, item.total) + " " + (item.title ?: ""),
            item.subtitle
        ).apply { alpha = if (item.complete || item.current) 1f else 0.5f }
        is BorrowerDashboardItem.OptionItem -> LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            // The key gets zero width and weight 1, so it fills whatever the value, at its natural
            // width, leaves over. This pushes the value to the row's end.
            addView(text(item.key, false), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(text(item.value, true))
        }
        is BorrowerDashboardItem.EmptyBlockItem -> Space(activity)
    }

    /**
     * Converts dp to pixels and truncates the result to a whole pixel count.
     */
    private fun dp(value: Float) = value.dpToPixels(activity.resources).toInt()

    /**
     * runCatching absorbs the exception Color.parseColor throws on an unknown colour string, so a
     * bad value falls back just like a null one. A null value skips parsing.
     */
    private fun color(value: String?, fallback: Int) =
        value?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: fallback

    private fun text(value: String?, bold: Boolean) = TextView(activity).apply {
        text = value
        // Adds bold to the view's current typeface rather than swapping the font family.
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    private fun column() = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    /**
     * A null or blank subtitle adds no second line, so the column holds only the title.
     */
    private fun rows(title: String?, subtitle: String?) = column().apply {
        addView(text(title, true))
        if (!subtitle.isNullOrBlank()) addView(text(subtitle, false))
    }

    private fun button(title: String?) = text(title, true).apply {
        // This shared id marks the tap target that the activity looks up to attach the action. The
        // 12dp padding on every side enlarges the touch area.
        id = R.id.small_button_text
        val pad = dp(12f)
        setPadding(pad, pad, pad, pad)
    }

    private fun card(content: View, cardColor: String?) = CardView(activity).apply {
        // CardView takes its radius in pixels, so 8dp is converted first. A missing or bad card
        // colour gives white.
        radius = dp(8f).toFloat()
        setCardBackgroundColor(color(cardColor, Color.WHITE))
        addView(content)
    }
}
