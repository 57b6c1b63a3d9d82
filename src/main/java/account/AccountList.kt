package account

import app.network.RetrofitConverters
import app.util.JsonFieldReader

/** The accounts the signed-in device holds sessions for (GET /auth/v1/accounts); empty if unknown. */
data class AccountList(val accounts: List<UserResponse> = emptyList()) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json ->
            AccountList(JsonFieldReader.list(json, "accounts", UserResponse.PARSER))
        }
    }
}
