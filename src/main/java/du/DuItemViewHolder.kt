/*
 * Fills the view created for each non-header underwriting item with that item's data. bind rejects
 * anything that is not a DuSection, resets the view to full width, sets margins, and then styles
 * the view by the item's class. Plain widgets are reached by safe casts and layouts through view
 * bindings, so the adapter's view-type table must give each class the view this code expects.
 * Several branches build child rows on the fly, and each clears its container first, because a
 * reused view still holds the rows from its last item.
 */
package du

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import app.databinding.AssessmentViewBinding
import app.databinding.CreditReportCardBinding
import app.databinding.CreditScoresCardBinding
import app.databinding.GenericKeyValueBinding
import app.databinding.GenericListCardBinding
import app.databinding.KeyValueBinding
import app.databinding.MessageLayoutBinding
import app.databinding.NamePriceFieldBinding
import app.databinding.SpecialCodeRowBinding
import app.databinding.SpecialCodesCardBinding
import app.underwriting.DuSection
import app.underwriting.DuSection.DUField as DuField
import app.underwriting.DuSection.DUField.DuLabeledValue
import app.underwriting.DuSection.DUField.DuNamedValue
import app.underwriting.DuSection.DUField.DuTextValue
import app.underwriting.DuSection.DURecommendation as DuRecommendation
import app.underwriting.DuSection.DURecommendation.DURecommendationType as DuRecommendationType
import app.underwriting.DuSection.DuTableList
import app.underwriting.DuSection.DuFactors
import app.underwriting.DuSection.DuNamedTable
import app.underwriting.DuSection.DuScores
import app.underwriting.DuSection.DuTable
import app.underwriting.MessageItem
import app.util.setBottomMargin
import app.util.setCardDefaultElevation
import app.util.setGone
import app.util.setHorizontalMargin
import app.util.setHorizontalPadding
import app.util.setImageDrawableRes
import app.util.setTopMargin
import app.util.setVerticalMargin
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIInput
import findings.setGraphic

class DuItemViewHolder(view: View): ItemViewHolder(view) {

    override fun bind(data: Any) {
        if (data !is DuSection) {
            throw IllegalArgumentException("DUItemViewHolder only binds DUItem")
        }
        // This must run before the margin calls, because it installs new layout params that would
        // otherwise replace the margins set below.
        setFullWidth()
        // Fields and messages sit flat with 16dp side margins. Every other section is styled as a
        // card, but only if its root view really is a CardView.
        when (data) {
            is DuField, is MessageItem -> itemView.apply {
                setHorizontalMargin(dpToPx(16f))
                setVerticalMargin(dpToPx(16f))
                setBottomMargin(dpToPx(12f))
            }
            else -> (itemView as? CardView)?.apply {
                setCardDefaultElevation()
                setHorizontalMargin(dpToPx(8f))
                setVerticalMargin(dpToPx(8f))
                setBottomMargin(dpToPx(24f))
            }
        }
        when (data) {
            is DuLabeledValue -> {
                (itemView as? SNUIInput)?.apply {
                    label = localize(data.label)
                    text = localize(data.value)
                    setEditable(false)
                }
            }
            is DuNamedValue -> {
                (itemView as? SNUIInput)?.apply {
                    label = localize(data.label)
                    text = localize(data.value)
                    // Type 6 differs from type 3 only in this large condensed-bold style.
                    typeface = R.font.barlow_condensed_bold
                    // The size is converted to pixels before it is assigned, e.g. 34sp becomes 68
                    // px when the scaled density is 2.
                    textSize = spToPx(34f)
                    setEditable(false)
                }
            }
            is DuTextValue -> {
                NamePriceFieldBinding.bind(itemView).apply {
                    name.text = localize(data.label)
                    price.text = localize(data.value)
                }
            }
            is DuRecommendation -> {
                AssessmentViewBinding.bind(itemView).apply {
                    // Only APPROVE_ELIGIBLE gets the approved graphic. APPROVE_INELIGIBLE uses the
                    // same two-row layout below but not the graphic.
                    findingsGraphic.setGraphic(
                        context = itemView.context,
                        approved = data.type == DuRecommendationType.APPROVE_ELIGIBLE,
                    )
                    when (data.type) {
                        DuRecommendationType.APPROVE_ELIGIBLE,
                        DuRecommendationType.APPROVE_INELIGIBLE,
                        -> {
                            // first() and last() throw on an empty list. With a single entry, both
                            // rows show that same assessment and label.
                            assessmentFirst.text = localize(data.assessments.first())
                            labelFirst.text = localize(data.labels.first())
                            assessmentLast.text = localize(data.assessments.last())
                            labelLast.text = localize(data.labels.last())
                            caution.setVisible()
                        }
                        DuRecommendationType.REFER_WITH_CAUTION,
                        DuRecommendationType.OUT_OF_SCOPE,
                        -> {
                            assessmentFirst.text = localize(data.assessments.first())
                            labelFirst.text = localize(data.labels.first())
                            // These two types fill only the first row and hide the caution view.
                            caution.setGone()
                        }
                    }
                    container.setHorizontalPadding(dpToPx(16f))
                }
            }
            is MessageItem -> {
                MessageLayoutBinding.bind(itemView).apply {
                    if (content != null) {
                        // The badge is hidden first and shown again only when this message has
                        // one, so a reused view does not keep an earlier badge.
                        messageBadge.setGone()
                        data.badge?.let {
                            messageBadge.setVisible()
                            messageBadge.setImageDrawableRes(it.iconRes)
                        }
                        count.text = data.count.toString()
                        this.text.text = data.text
                    }
                }
            }
            is DuTableList -> {
                GenericListCardBinding.bind(itemView).apply {
                    genericList.removeAllViews()
                    // Each table in the list becomes its key-value rows, with a 1dp divider
                    // between tables but none after the last. For example, three tables of two
                    // entries each give six rows and two dividers.
                    data.list.forEachIndexed { index, table ->
                        for ((key, value) in table) {
                            val keyValueView =
                                View.inflate(genericList.context, R.layout.du_generic_list_item, null)
                            val keyValueBinding = GenericKeyValueBinding.bind(keyValueView)
                            // Each row is inflated with no parent, so it is given explicit
                            // full-width params to stretch across the list.
                            keyValueView.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            keyValueBinding.apply {
                                this.key.text = key
                                this.value.text = value
                            }
                            genericList.addView(keyValueView)
                        }
                        if (index != data.list.lastIndex) {
                            genericList.addView(View(genericList.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    dpToPx(1f)
                                )
                                setTopMargin(dpToPx(8f))
                                background = ColorDrawable(
                                    ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.sn_color_primary_25,
                                        null
                                    )
                                )
                            })
                        }
                    }
                }
            }
            is DuFactors -> {
                (itemView as? LinearLayout)?.apply {
                    // The layout is cleared and set to vertical on every bind, so the factors
                    // stack and do not pile up when the view is reused.
                    removeAllViews()
                    orientation = LinearLayout.VERTICAL
                    data.factors.forEach {
                        addView(TextView(context).apply {
                            // A plain float here uses TextView's default sp unit, unlike the
                            // spToPx conversion used for SNUIInput.
                            textSize = 16f
                            setTextColor(Color.BLACK)
                            typeface = ResourcesCompat.getFont(context, R.font.barlow_medium)
                            text = "•    $it"
                            setHorizontalMargin(dpToPx(56f))
                        })
                    }
                }
            }
            is DuTable -> {
                SpecialCodesCardBinding.bind(itemView).apply {
                    rows.removeAllViews()
                    data.table.entries.forEachIndexed { index, entry ->
                        View.inflate(root.context, R.layout.du_special_code_row, null)
                            .let { view ->
                                SpecialCodeRowBinding.bind(view).apply {
                                    this.key.text = entry.key
                                    this.value.text = entry.value
                                }
                                rows.addView(view)
                            }
                        // This follows the same rule as lastIndex: dividers go only between code
                        // rows, e.g. four codes give three dividers. Unlike the table-list
                        // dividers, these have no top margin.
                        if (index != data.table.size - 1) {
                            rows.addView(View(root.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    dpToPx(1f)
                                )
                                background = ColorDrawable(
                                    ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.sn_color_primary_25,
                                        null
                                    )
                                )
                            })
                        }
                    }
                }
            }
            is DuNamedTable -> {
                CreditReportCardBinding.bind(itemView).apply {
                    rows.removeAllViews()
                    title.text = data.name
                    data.table.forEach {
                        // Entries follow the map's iteration order, with a colon after each key
                        // and no dividers. In the trailing also, it is the inflated row rather
                        // than the map entry.
                        View.inflate(root.context, R.layout.du_key_value, null)
                            .also { view ->
                                KeyValueBinding.bind(view).apply {
                                    key.text = "${it.key}:"
                                    value.text = it.value
                                }
                            }.also { rows.addView(it) }
                    }
                }
            }
            is DuScores -> {
                CreditScoresCardBinding.bind(itemView).apply {
                    scoresContainer.removeAllViews()
                    title.text = data.name
                    // Each score has weight 1, so the scores share the container's spare space
                    // equally, and a 1dp by 64dp divider goes between neighbours. For example,
                    // three scores give five children.
                    data.scores.forEachIndexed { index, score ->
                        scoresContainer.addView(TextView(root.context).apply {
                            typeface = ResourcesCompat.getFont(context, R.font.barlow_condensed_bold)
                            // A plain float is in TextView's default sp unit.
                            textSize = 48f
                            setTextColor(Color.BLACK)
                            text = score
                            gravity = Gravity.CENTER
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                weight = 1f
                            }
                        })
                        if (index != data.scores.lastIndex) {
                            scoresContainer.addView(View(root.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    dpToPx(1f),
                                    dpToPx(64f)
                                )
                                background = ColorDrawable(
                                    ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.sn_color_primary_25,
                                        null
                                    )
                                )
                            })
                        }
                    }
                }
            }
        }
    }
}
