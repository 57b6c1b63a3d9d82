package pricing

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * A pricing search result: the products found (rows), each with its prices (one per rate or lock
 * period), the value columns a price can show ([fields]) and which column each of the three field
 * slots shows ([optionFor], changed by [setOption]). Mortech answers read the same way, lenders as
 * products and tiers as prices.
 */
class Quote(
    val searchId: String,
    val fields: List<Field>,
    val products: List<Product>,
    val ineligibleCount: Int,
    private val options: IntArray = IntArray(SLOTS) { it }
) {
    data class Field(val key: String, val label: String)

    /** One price of a product: its values by field key, and whether it may be locked. */
    data class Rate(val values: Map<String, String>, val lockEnabled: Boolean?) {
        fun value(key: String?): String = key?.let { values[it] }.orEmpty()
    }

    data class Product(val id: String, val name: String, val lender: String, val rates: List<Rate>)

    /** The field index the slot shows; a slot past the fields shows none (-1). */
    fun optionFor(slot: Int): Int = options.getOrElse(slot) { -1 }.takeIf { it in fields.indices } ?: -1

    fun setOption(slot: Int, fieldIndex: Int) {
        if (slot in options.indices) options[slot] = fieldIndex
    }

    /** The key of the field the slot shows, or null. */
    fun fieldKey(slot: Int): String? = fields.getOrNull(optionFor(slot))?.key

    /** The price at [tier] of the product at [lender]; null when either is out of range. */
    fun priceFor(lender: Int, tier: Int): LoanData? {
        val product = products.getOrNull(lender) ?: return null
        val rate = product.rates.getOrNull(tier) ?: return null
        return LoanData(product, rate)
    }

    /** The products whose name or lender holds [query] (any case), sharing this quote's slots. */
    fun filtered(query: String): Quote =
        if (query.isBlank()) this
        else Quote(searchId, fields, products.filter {
            it.name.contains(query, ignoreCase = true) || it.lender.contains(query, ignoreCase = true)
        }, ineligibleCount, options)

    companion object {
        const val SLOTS = 3

        private fun objects(array: JSONArray?): List<JSONObject> =
            (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }

        private fun rate(json: JSONObject): Rate {
            val values = json.keys().asSequence().filter { it != "lock_enabled" && !json.isNull(it) }
                .associateWith { json.opt(it).toString() }
            return Rate(values, if (json.has("lock_enabled")) json.optBoolean("lock_enabled") else null)
        }

        /**
         * Reads "search_id", "fields" ({key, label}), "products" ({id, name, lender, rates}) and
         * "ineligible_count". Without "fields" the keys of the first price become the columns.
         */
        fun fromJson(json: JSONObject): Quote {
            val products = objects(json.optJSONArray("products")).map { product ->
                Product(
                    product.optString("id", ""),
                    product.optString("name", ""),
                    product.optString("lender", ""),
                    objects(product.optJSONArray("rates")).map(::rate)
                )
            }
            val fields = objects(json.optJSONArray("fields")).map { Field(it.optString("key"), it.optString("label", it.optString("key"))) }
                .ifEmpty { products.firstOrNull()?.rates?.firstOrNull()?.values?.keys?.map { Field(it, it) }.orEmpty() }
            return Quote(json.optString("search_id", ""), fields, products, json.optInt("ineligible_count", 0))
        }

        val converter: Converter<ResponseBody, Quote> = RetrofitConverters.responseConverter(::fromJson)
    }
}
