package responses

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The backend's answer to posted share data: the contacts it created or matched for the share
 * (`{"items": [{"id": "..."}]}`), the first being the share's partner contact.
 */
class ShareDataResponse(val items: List<Item> = emptyList()) {

    data class Item(val id: String)

    companion object {
        val parser: (JSONObject) -> ShareDataResponse = { json ->
            ShareDataResponse(JsonFieldReader.readList(json, "items") { Item(JsonFieldReader.string(it, "id")) })
        }

        @JvmField
        val converter: Converter<ResponseBody, ShareDataResponse> = RetrofitConverters.responseConverter(parser)
    }
}
