package twofactor

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** The answer to a two-factor code: the token that proves it (null when the code was wrong) and the user's phone. */
data class TokenResponse(val token: String?, val authenticated: Boolean, val phone: String?) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json ->
            TokenResponse(
                token = JsonFieldReader.optionalString(json, "token")?.takeUnless { it.isBlank() },
                authenticated = JsonFieldReader.boolean(json, "authenticated", false),
                phone = JsonFieldReader.optionalString(json, "phone")
            )
        }
    }
}
