package app.expert

import java.util.Locale

/**
 * A loan officer the user can pick while signing up: the code that activates the app for them,
 * their name, e-mail and photo.
 */
data class ExpertItem(
    val code: String,
    val name: String,
    val email: String = "",
    val imageUrl: String = ""
) {
    /** The activation code of this officer. */
    fun id(): String = code

    /** Lowercase words the chooser's search matches against: the name and the e-mail. */
    val searchTerms: List<String>
        get() = listOf(name, email).filter { it.isNotBlank() }.map { it.lowercase(Locale.getDefault()) }
}
