/*
 * Supplies the app's build metadata from string and integer resources and the package manager, as
 * the AppInfo used on a running Application. The version lookups query the installed package on
 * every read and return fixed fallbacks when the lookup fails. The version name is only passed
 * through when it has three dot-separated numeric parts.
 */
package app.appinfo

import android.app.Application
import android.content.pm.PackageManager
import app.util.recordException
import com.ralmetia.loans.client.app.R

class AndroidAppInfo(private val app: Application) : AppInfo() {

    override val preferredName: String
        get() = ""

    override val fallbackName: String
        get() = ""

    override val appId: String
        get() = app.getString(R.string.app_id)

    override val appName: String
        get() = app.getString(R.string.app_name)

    override val versionCode: Int
        get() {
            // Reads the installed package's version code; if the lookup throws
            // NameNotFoundException, the error is printed and recorded, and 1 is returned.
            return try {
                app.packageManager
                        .getPackageInfo(app.packageName, 0)
                        .versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                recordException(e)
                1
            }

        }

    override val versionName: String
        get() {
            try {
                val versionString = app.packageManager
                        .getPackageInfo(app.packageName, 0)
                        .versionName
                // A name such as 2.10.3 is returned unchanged, while 2.10 or 2.10.3-beta fails the
                // check and yields 99.9.9.
                return if (isSemanticVersion(versionString)) versionString else "99.9.9"
            } catch (e: Exception) {
                timber.log.Timber.w(e)
                return "1"
            }

        }

    override val passcodeLength: Int
        get() = app.resources.getInteger(R.integer.passcode_length)

    override val notConnectedMessage: String
        get() = app.getString(R.string.not_connected_message)

    override fun welcomeMessage(): String =
        app.getString(R.string.welcome_message, if (displayName.isNotBlank()) displayName else appName)

    override val uuid: String
        get() = "00000000-0000-0000-0000-000000000000"

    /**
     * True only for exactly three dot-separated parts that each parse as an Int, so an empty part,
     * as in 1..2, fails.
     */
    private fun isSemanticVersion(version: String): Boolean {
        val split = version.split(".")
        if (split.size != 3) {
            return false
        }
        try {
            for (s in split) {
                Integer.parseInt(s)
            }
            return true
        } catch (e: NumberFormatException) {
            return false
        }

    }
}
