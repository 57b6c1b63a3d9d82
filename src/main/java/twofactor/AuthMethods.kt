package twofactor

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** The ways a user can get a two-factor code (e-mail, text message...), as the backend offers them. */
data class AuthMethods(val methods: List<AuthMethod> = emptyList()) {

    /** The method at index, or null when there is none. */
    fun methodAt(index: Int): AuthMethod? = methods.getOrNull(index)

    /** One way to get a code: its type (sent back to ask for a code) and what the user sees, e.g. the masked address. */
    data class AuthMethod(val type: String, private val label: String) {
        fun getDisplayName(): String = label
    }

    companion object {
        val converter = RetrofitConverters.responseConverter { json ->
            AuthMethods(JsonFieldReader.list(json, "auth_methods") { m ->
                AuthMethod(JsonFieldReader.string(m, "type"), JsonFieldReader.string(m, "display_name"))
            })
        }
    }
}
