package account

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** The backend's current state of an auth attempt (GET /auth/v1/ping/{guid}). */
data class PingResponse(val currentState: String?) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json ->
            PingResponse(JsonFieldReader.optionalString(json, "current_state"))
        }
    }
}
