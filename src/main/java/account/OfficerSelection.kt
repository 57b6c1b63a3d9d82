package account

/**
 * One choice the user can make on an auth screen (a login button, the picked expert): its label,
 * and the parameter key and value the choice adds to the auth attempt.
 */
data class OfficerSelection(
    val title: String,
    val key: String,
    val value: String
) {
    fun title(): String = title

    fun key(): String = key

    fun value(): String = value
}
