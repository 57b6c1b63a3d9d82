package app.di2

import android.content.Context
import android.content.SharedPreferences
import app.network.ApiClient
import io.reactivex.Completable

/**
 * The lender's own wording and settings ("requested_docs_term", "support_email",
 * "are_loan_docs_visible_for_partner", ...): values the server sends override the app's string
 * resource of the same name. The server's values are kept across launches.
 */
class CustomResources(private val app: Context, private val apiClient: ApiClient) {

    private val store: SharedPreferences by lazy {
        app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /** The server's text for the key, else the app's string resource of that name, else "". */
    fun lookup(key: String): String = getSetting(key) ?: appString(key) ?: ""

    fun getString(key: String): String = lookup(key)

    fun text(key: String): String = lookup(key)

    fun getResourceText(key: String): String = lookup(key)

    fun getCustomString(key: String): String = lookup(key)

    fun getConfig(key: String): String = lookup(key)

    fun localized(key: String): String = lookup(key)

    /** The server's raw value, null when it sent none. */
    fun getSetting(key: String): String? = store.getString(key, null)

    fun getBoolean(key: String): String? = getSetting(key)

    /** Fetches the lender's values and replaces the kept ones. */
    fun refreshResources(): Completable =
        apiClient.snService.getCustomResources()
            .doOnSuccess { values ->
                store.edit().clear().apply {
                    values.forEach { (k, v) -> if (v != null) putString(k, v.toString()) }
                }.apply()
            }
            .ignoreElement()

    private fun appString(key: String): String? {
        val id = app.resources.getIdentifier(key, "string", app.packageName)
        return if (id != 0) app.getString(id) else null
    }

    private companion object {
        const val FILE_NAME = "sn_custom_resources"
    }
}
