/*
 * Flattens a quote into table rows and draws them. Calls to update, expandAll and collapseAll, and
 * taps on a header, change which products are open; each then calls rebuild, which recomputes the
 * row list and redraws the whole table. Nothing shows until update supplies a quote.
 */
package pricing

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The quote table: a header row per product (a tap opens or closes its prices), its price rows
 * showing the three chosen field columns, and, for Optimal Blue, a footer row leading to the
 * ineligible products. [onClick] gets the tapped price (product [Cell.row], price [Cell.column]) or
 * the footer.
 */
class QuoteAdapter(
    private val inflater: LayoutInflater,
    private val onClick: (Cell) -> Unit
) : RecyclerView.Adapter<QuoteAdapter.Holder>() {

    data class Cell(val row: Int, val column: Int, val isFooter: Boolean = false)

    private sealed class Item {
        data class Header(val product: Int) : Item()
        data class Price(val product: Int, val price: Int) : Item()
        object Footer : Item()
    }

    class Holder(val view: LinearLayout) : RecyclerView.ViewHolder(view)

    private var quote: Quote? = null
    private var showFooter = false
    private val expanded = mutableSetOf<Int>()
    private var items: List<Item> = emptyList()

    fun update(quote: Quote, isOptimalBlue: Boolean) {
        this.quote = quote
        showFooter = isOptimalBlue && quote.ineligibleCount > 0
        // Products stay open by position, not by identity. Indices past the new product count are
        // dropped, so if the new quote has fewer products, the extra ones are closed.
        expanded.retainAll(quote.products.indices.toSet())
        rebuild()
    }

    fun expandAll() {
        expanded.addAll(quote?.products?.indices?.toList().orEmpty())
        rebuild()
    }

    fun collapseAll() {
        expanded.clear()
        rebuild()
    }

    private fun rebuild() {
        val products = quote?.products.orEmpty()
        // Example: two products, where product 1 is open with three prices and the footer is on.
        // This gives Header(0), Header(1), Price(1,0), Price(1,1), Price(1,2) and Footer, which is
        // six rows.
        items = products.indices.flatMap { p ->
            listOf<Item>(Item.Header(p)) +
                if (p in expanded) products[p].rates.indices.map { Item.Price(p, it) } else emptyList()
        } + if (showFooter) listOf(Item.Footer) else emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every row type uses the same view: three TextViews of equal weight, one per field slot,
     * padded by 12 dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        repeat(Quote.SLOTS) {
            row.addView(TextView(inflater.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val quote = quote ?: return
        val cells = (0 until Quote.SLOTS).map { holder.view.getChildAt(it) as TextView }
        // Holders are reused across header, price and footer rows, so text, gravity and bold type
        // set by an earlier row must be cleared first.
        cells.forEach { it.text = ""; it.visibility = View.VISIBLE; it.gravity = Gravity.START; it.setTypeface(null, Typeface.NORMAL) }
        when (val item = items[position]) {
            is Item.Header -> {
                val product = quote.products[item.product]
                cells[0].text = product.name
                cells[0].setTypeface(null, Typeface.BOLD)
                cells[1].text = product.lender
                cells[2].text = if (item.product in expanded) "\u2212" else "+"
                cells[2].gravity = Gravity.END
                holder.view.setOnClickListener {
                    // Toggles the product: remove returns false when the product was closed, so it
                    // is then added.
                    if (!expanded.remove(item.product)) expanded.add(item.product)
                    rebuild()
                }
            }
            is Item.Price -> {
                val rate = quote.products[item.product].rates[item.price]
                // Each slot shows the value of the field column chosen for it; a slot with no
                // field, or a price without that key, shows "".
                cells.forEachIndexed { slot, cell -> cell.text = rate.value(quote.fieldKey(slot)) }
                holder.view.setOnClickListener { onClick(Cell(item.product, item.price)) }
            }
            Item.Footer -> {
                cells[0].text = inflater.context.resources.getQuantityString(
                    com.ralmetia.loans.client.R.plurals.ob_ineligible_products, quote.ineligibleCount, quote.ineligibleCount)
                // The footer has no product or price, so it reports -1 for both with isFooter set.
                holder.view.setOnClickListener { onClick(Cell(-1, -1, isFooter = true)) }
            }
        }
    }
}
