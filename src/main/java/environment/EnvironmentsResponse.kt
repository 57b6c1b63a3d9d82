package environment

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** Extra environments the server lists: each a URL and the name it is chosen by. */
data class EnvironmentsResponse(val environments: List<Entry> = emptyList()) {
    data class Entry(val url: String, val name: String)

    companion object {
        /** Reads {"environments": [{"url": ..., "name": ...}]} (the api_base_urls answer). */
        val converter = RetrofitConverters.responseConverter { json ->
            EnvironmentsResponse(JsonFieldReader.list(json, "environments") {
                Entry(JsonFieldReader.string(it, "url"), JsonFieldReader.string(it, "name"))
            })
        }
    }
}
