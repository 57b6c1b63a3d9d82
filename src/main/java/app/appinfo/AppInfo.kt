package app.appinfo

/**
 * Metadata about the app as compiled.
 */
abstract class AppInfo {
    /** The app id */
    abstract val appId: String

    /** The name of the app as defined in the build */
    abstract val appName: String

    /** The preferred name of the app */
    abstract val preferredName: String

    /** The fallback name of the app */
    abstract val fallbackName: String

    /** The file provider authority for this app */
    val fileProviderAuthority: String
        get() = "com.ralmetia.loans.client.sn_file_provider.s__45252"

    /** The version code of this app */
    abstract val versionCode: Int

    /** The version name of this app */
    abstract val versionName: String

    /** The number of digits in a passcode */
    abstract val passcodeLength: Int

    /** The message used if the device has no network connection */
    abstract val notConnectedMessage: String

    /** A fixed UUID for this app build */
    abstract val uuid: String

    /**
     * The display name of the app.
     */
    val displayName: String
        get() = if (preferredName.isNotBlank()) preferredName else fallbackName

    /**
     * Equivalent to either name being non-blank, since displayName falls back to fallbackName.
     */
    fun hasIdentity(): Boolean =
            preferredName.isNotBlank() || displayName.isNotBlank()

    /**
     * Checks emptiness only, so a whitespace-only uuid still counts.
     */
    fun hasUuid(): Boolean = uuid.isNotEmpty()

    /**
     * The lender group this build is made for; blank for the generic build, which serves every
     * lender through activation codes.
     */
    open val groupId: String
        get() = ""

    /** An activation code fixed by the build instead of one looked up; blank for none. */
    open val activationCodeOverride: String
        get() = ""

    /** Whether a failed activation lookup falls back to defaultActivationCode. */
    open val useDefaultActivationCode: Boolean
        get() = defaultActivationCode.isNotBlank()

    /** The activation code used when the lookup finds none; blank for none. */
    open val defaultActivationCode: String
        get() = ""

    /** Whether the lender is found through the group's activation lookup (group builds). */
    open fun requiresActivation(): Boolean = groupId.isNotBlank()

    /** The build's identifier sent with activation lookups. */
    open val buildId: String
        get() = appId

    /** The greeting shown once the user has signed in. */
    abstract fun welcomeMessage(): String
}
