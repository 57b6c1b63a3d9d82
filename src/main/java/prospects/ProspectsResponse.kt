package prospects

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** The prospects (co-borrowers) the server created: each its guid and full name. */
data class ProspectsResponse(val prospects: List<Prospect> = emptyList()) {
    data class Prospect(val guid: String, val name: String)

    companion object {
        /** Reads {"prospects": [{"guid": ..., "name": ...}]} (the answer of POST /api/v1/prospects). */
        val converter = RetrofitConverters.responseConverter { json ->
            ProspectsResponse(JsonFieldReader.list(json, "prospects") {
                Prospect(JsonFieldReader.string(it, "guid"), JsonFieldReader.string(it, "name"))
            })
        }
    }
}
