package pricing

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** The fees of a product of a pricing search, as the fees call answers them ("fees" array). */
data class ProductFees(val fees: List<Fee>) {

    data class Fee(val name: String, val amount: Double)

    companion object {
        val parser: (JSONObject) -> ProductFees = { json ->
            val array = json.optJSONArray("fees")
            ProductFees((0 until (array?.length() ?: 0)).mapNotNull { i ->
                array?.optJSONObject(i)?.let { Fee(it.optString("name", ""), it.optDouble("amount", 0.0)) }
            })
        }

        val converter: Converter<ResponseBody, ProductFees> = RetrofitConverters.responseConverter(parser)
    }
}
