package account

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * The session the backend grants (GET /app_api/v1/user, or inside a finished auth attempt): the
 * user's string map that SessionStorage keeps (token, guid, names, account type, flags), the
 * two-factor token, the installed profile's account settings, or an error.
 */
data class UserResponse(
    val data: MutableMap<String, String>,
    val error: String = "",
    val twoFactorToken: String? = null,
    val userAccount: UserAccount? = null
) {
    /** A session holds a token and no error. */
    fun isValid(): Boolean = error.isBlank() && !data["token"].isNullOrBlank()

    data class UserAccount(val profileName: String, val wootric: Wootric?)

    /** The survey account the app reports to. */
    data class Wootric(val clientId: String?, val accountToken: String?, val message: String?)

    companion object {
        val PARSER: (JSONObject) -> UserResponse = { json ->
            UserResponse(
                data = JsonFieldReader.parsed(json, "user") { o ->
                    o.keys().asSequence().filter { !o.isNull(it) }.associateWith { o.get(it).toString() }
                }.orEmpty().toMutableMap(),
                error = JsonFieldReader.string(json, "error"),
                twoFactorToken = JsonFieldReader.optionalString(json, "two_factor_token"),
                userAccount = JsonFieldReader.parsed(json, "user_account") { a ->
                    UserAccount(
                        profileName = JsonFieldReader.string(a, "profile_name"),
                        wootric = JsonFieldReader.parsed(a, "wootric") { w ->
                            Wootric(
                                JsonFieldReader.optionalString(w, "client_id"),
                                JsonFieldReader.optionalString(w, "account_token"),
                                JsonFieldReader.optionalString(w, "message")
                            )
                        }
                    )
                }
            )
        }

        val converter = RetrofitConverters.responseConverter(PARSER)
    }
}
