package app.loan

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer to the VOA single-sign-on request: the [url] the user opens to connect accounts.
 */
data class SsoUrlResponse(val url: String) {
    companion object {
        private val parser = { json: JSONObject -> SsoUrlResponse(json.optString("url")) }

        val converter: Converter<ResponseBody, SsoUrlResponse> = RetrofitConverters.responseConverter(parser)
    }
}
