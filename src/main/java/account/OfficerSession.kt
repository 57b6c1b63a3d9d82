package account

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * One step of a sign-in or sign-up as the backend drives it (POST /auth/v1/sync): the attempt's
 * guid and parameters so far (sent again with each step), its status, the screen to show next,
 * a page to hand over to (redirect), and, once the user is through, the session.
 */
data class OfficerSession(
    val bypass: Boolean,
    val redirect: String?,
    val currAuthAttempt: MutableMap<String, String>,
    val currentState: String?,
    val errorType: String?,
    val screen: OfficerInfo?,
    val session: UserResponse?,
    val authGuid: String = currAuthAttempt["auth_guid"].orEmpty(),
    var activationCode: String? = null,
    val status: String = "",
    val privacyPolicyUrl: String = "",
    val showWatermark: Boolean = false,
    val pickable: Boolean = false
) {
    fun status(): String = status

    /** The page to hand the attempt over to; a blank redirect means there is none. */
    fun redirectUrl(): String? = redirect?.takeUnless { it.isBlank() }

    fun privacyPolicyUrl(): String = privacyPolicyUrl

    fun showWatermark(): Boolean = showWatermark

    /** The screen's buttons as choices (primary() and secondary()). */
    fun actions(): OfficerInfo? = screen

    fun info(): OfficerInfo? = screen

    /** The parameters sent with the next step; a choice adds its key and value here. */
    fun parameters(): MutableMap<String, String> = currAuthAttempt

    fun selections(): MutableMap<String, String> = currAuthAttempt

    /** Whether this step asks the user to pick an expert (loan officer). */
    fun isPickable(): Boolean = pickable

    /** The button that confirms the pick. */
    fun choice(): ScreenAction? = screen?.primary

    /** The picked expert's activation code goes with the next step. */
    fun selectExpert(id: String) {
        activationCode = id
        currAuthAttempt["activation_code"] = id
    }

    companion object {
        val PARSER: (JSONObject) -> OfficerSession = { json ->
            val params = JsonFieldReader.parsed(json, "params") { o ->
                o.keys().asSequence().associateWith { o.optString(it) }
            }.orEmpty().toMutableMap()
            val authGuid = JsonFieldReader.string(json, "auth_guid")
            if (authGuid.isNotBlank()) params["auth_guid"] = authGuid
            OfficerSession(
                bypass = JsonFieldReader.boolean(json, "bypass", false),
                redirect = JsonFieldReader.optionalString(json, "redirect"),
                currAuthAttempt = params,
                currentState = JsonFieldReader.optionalString(json, "current_state"),
                errorType = JsonFieldReader.optionalString(json, "error_type"),
                screen = JsonFieldReader.parsed(json, "screen", OfficerInfo.PARSER),
                session = JsonFieldReader.parsed(json, "session", UserResponse.PARSER),
                authGuid = authGuid,
                activationCode = JsonFieldReader.optionalString(json, "activation_code"),
                status = JsonFieldReader.string(json, "status"),
                privacyPolicyUrl = JsonFieldReader.string(json, "privacy_policy_url"),
                showWatermark = JsonFieldReader.boolean(json, "show_watermark", false),
                pickable = JsonFieldReader.boolean(json, "pickable", false)
            )
        }

        val converter = RetrofitConverters.responseConverter(PARSER)
    }
}
