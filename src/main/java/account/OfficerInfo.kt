package account

import app.util.JsonFieldReader
import com.ralmetia.auth.models.OfficerProfile
import org.json.JSONObject

/**
 * The screen the backend asks the app to show for an auth attempt: title and subtitle, the fields
 * to fill, a primary and an optional secondary button, further links, an image, and for the expert
 * picker the profile field the picked expert fills.
 */
data class OfficerInfo(
    val title: String,
    val subtitle: String,
    val inputs: List<ScreenInput>,
    val primary: ScreenAction,
    val secondary: ScreenAction?,
    val links: List<ScreenAction>,
    val imageUrl: String?,
    val profile: OfficerProfile? = null
) {
    fun title(): String = title

    fun profile(): OfficerProfile? = profile

    /** The choice the primary button makes (the first login button). */
    fun primary(): OfficerSelection = primary.selection()

    /** The choice the secondary button makes, if the screen has one. */
    fun secondary(): OfficerSelection? = secondary?.selection()

    companion object {
        val PARSER: (JSONObject) -> OfficerInfo = { json ->
            OfficerInfo(
                title = JsonFieldReader.string(json, "title"),
                subtitle = JsonFieldReader.string(json, "subtitle"),
                inputs = JsonFieldReader.list(json, "inputs", ScreenInput.PARSER),
                primary = JsonFieldReader.parsed(json, "primary", ScreenAction.PARSER)
                    ?: ScreenAction("", "", url = null),
                secondary = JsonFieldReader.parsed(json, "secondary", ScreenAction.PARSER),
                links = JsonFieldReader.list(json, "links", ScreenAction.PARSER),
                imageUrl = JsonFieldReader.optionalString(json, "image_url")?.takeUnless { it.isBlank() },
                profile = JsonFieldReader.parsed(json, "profile", OfficerProfile.PARSER)
            )
        }
    }
}
