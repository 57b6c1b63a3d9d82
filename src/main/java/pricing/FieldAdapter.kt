package pricing

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The choices of one field slot of the quote table ([slot]): the quote's value columns by label.
 * Empty until [setQuote].
 */
class FieldAdapter(context: Context, val slot: Int) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mutableListOf()) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun setQuote(quote: Quote) {
        clear()
        addAll(quote.fields.map { it.label })
        notifyDataSetChanged()
    }
}
