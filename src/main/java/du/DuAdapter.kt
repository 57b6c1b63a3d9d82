/*
 * Feeds a RecyclerView with an underwriting findings screen: a fixed title, the recommendation,
 * the summary sections, then one row per header that can expand to show that header's own
 * sections. Content flattens all of these into the item list each time it is read. getItemViewType
 * maps each item's runtime class to a number, and onCreateViewHolder turns that number into a
 * matching view holder. A header click flips a flag in Content's shared collapsedState map and
 * refreshes the whole list, so the next read of items includes or drops that header's sections.
 */
package du

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.underwriting.DuSection
import app.underwriting.DuSection.DUField.DuLabeledValue
import app.underwriting.DuSection.DUField.DuNamedValue
import app.underwriting.DuSection.DUField.DuTextValue
import app.underwriting.DuSection.DURecommendation as DuRecommendation
import app.underwriting.DuSection.DuTableList
import app.underwriting.DuSection.DuFactors
import app.underwriting.DuSection.DuNamedTable
import app.underwriting.DuSection.DuScores
import app.underwriting.DuSection.DuTable
import app.underwriting.MessageItem
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIInput

class DuAdapter(
    private val context: Context,
    val data: Content,
): RecyclerView.Adapter<ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Views are inflated with a null parent, so they have no layout params yet; the header and
        // item holders set full-width params in bind. These numbers must stay in step with
        // getItemViewType.
        return when (viewType) {
            1 -> HeaderViewHolder(
                View.inflate(context, R.layout.du_big_header, null)
            )
            2 -> HeaderViewHolder(
                View.inflate(context, R.layout.du_header, null)
            )
            3 -> DuItemViewHolder(SNUIInput(context))
            4 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_message_layout, null)
            )
            5 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_assessment_view, null)
            )
            6 -> DuItemViewHolder(SNUIInput(context))
            7 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_name_price_field, null)
            )
            8 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_generic_list_card, null)
            )
            9 -> DuItemViewHolder(LinearLayout(context))
            10 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_credit_report_card, null)
            )
            11 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_credit_scores_card, null)
            )
            12 -> DuItemViewHolder(
                View.inflate(context, R.layout.du_special_codes_card, null)
            )
            else -> FallbackViewHolder(View(context))
        }
    }

    override fun getItemCount(): Int {
        return data.items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = data.items[position]
        return when {
            // Only the first string, which is the fixed title Content puts at position 0, gets the
            // big header layout. Every later string is a section header, e.g. with two summary
            // sections the first header sits at position 4 and gets type 2.
            item is String -> when {
                position == 0 -> 1
                else -> 2
            }
            item is DuLabeledValue -> 3
            item is DuRecommendation -> 5
            item is MessageItem -> 4
            item is DuNamedValue -> 6
            item is DuTextValue -> 7
            item is DuTableList -> 8
            item is DuFactors -> 9
            item is DuNamedTable -> 10
            item is DuScores -> 11
            item is DuTable -> 12
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val item = data.items[position]
        var collapsed = data.collapsedState[item] == true
        viewHolder.bind(item)
        // Position 0 is the title, so it never shows a chevron or reacts to clicks.
        if (viewHolder is HeaderViewHolder && position > 0) {
            viewHolder.setCollapsed(collapsed)
            if (item is String) {
                viewHolder.itemView.setOnClickListener {
                    collapsed = !collapsed
                    data.collapsedState[item] = collapsed
                    viewHolder.setCollapsed(collapsed)
                    // A full refresh is needed because a toggle changes how many items follow the
                    // header. With headers A and B, two summary sections and three sections under
                    // A, expanding A grows the list from 6 items to 9: title, recommendation, two
                    // summaries, A, A's three sections, then B.
                    notifyDataSetChanged()
                }
            }
        }
    }

    class Content(
        private val recommendation: DuRecommendation,
        private val summaryList: List<DuSection>,
        private val headerList: List<String>,
        private val dataMap: Map<String, List<DuSection>>,
    ) {
        // A header's rows are only listed while its value is false
        val collapsedState = headerList.associateWith { true }.toMutableMap()

        /**
         * Rebuilt on every access with no caching, so the count, view types and binds all see the
         * flags as they are right then. Headers with the same text share one map entry, so
         * toggling one toggles both.
         */
        val items: List<Any>
            get() = buildList {
                add("res:du.summary_of_findings")
                add(recommendation)
                addAll(summaryList)
                for (header in headerList) {
                    add(header)
                    if (collapsedState[header] == false) {
                        // A header with no entry in dataMap is still listed, but it adds no rows
                        // when expanded.
                        val sublist = dataMap[header] ?: continue
                        addAll(sublist)
                    }
                }
            }
    }

    companion object
}
