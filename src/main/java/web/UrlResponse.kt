package web

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** An answer that carries one address to open (GET of a backend-given URL). */
data class UrlResponse(val url: String) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json -> UrlResponse(JsonFieldReader.string(json, "url")) }
    }
}
