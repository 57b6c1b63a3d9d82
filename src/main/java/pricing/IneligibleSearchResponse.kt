/*
 * Turns the answer of the ineligible-products call into products and their reasons: the parser
 * reads the JSON object, and the converter wraps it so Retrofit can read the call's response body.
 */
package pricing

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** The products a pricing search left out, each with the reasons ("products", "reasons"). */
data class IneligibleSearchResponse(val products: List<Product>) {

    data class Product(val name: String, val reasons: List<String>)

    companion object {
        val parser: (JSONObject) -> IneligibleSearchResponse = { json ->
            val array = json.optJSONArray("products")
            IneligibleSearchResponse((0 until (array?.length() ?: 0)).mapNotNull { i ->
                array?.optJSONObject(i)?.let { product ->
                    val reasons = product.optJSONArray("reasons")
                    // A missing "name" gives "", and a missing "reasons" gives no reasons: the
                    // range is then empty, so the !! is never reached with a null array.
                    Product(product.optString("name", ""), (0 until (reasons?.length() ?: 0)).map { reasons!!.optString(it) })
                }
            })
        }

        val converter: Converter<ResponseBody, IneligibleSearchResponse> = RetrofitConverters.responseConverter(parser)
    }
}
