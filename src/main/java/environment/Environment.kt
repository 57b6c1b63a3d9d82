package environment

/**
 * A backend the app can talk to: its root URL and the names it is chosen by (the first name is
 * the one saved in prefs).
 */
class Environment(val url: String, vararg val name: String) {

    /** Root for Retrofit and for `<baseUrl>/graphql`. */
    val baseUrl: String get() = url

    override fun toString(): String = "${name.firstOrNull()} ($url)"
}
