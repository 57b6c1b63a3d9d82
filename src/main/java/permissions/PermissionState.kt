package permissions

/**
 * The answer to one permission request: whether [name] is granted, and, when it is not, whether
 * the app may still explain and ask again ([shouldShowRationale] false after "don't ask again").
 */
data class PermissionState(
    val name: String,
    val granted: Boolean,
    val shouldShowRationale: Boolean
)
