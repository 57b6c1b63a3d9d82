package prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * The app's local preferences: typed values under the keys of com.ralmetia.core.data (each stored
 * under its enum name), keyed values ("<key>:<sub-key>") and string sets, in one SharedPreferences
 * file. Callers use several names for the same operation; they all read and write the same entry.
 */
class Preferences(context: Context) {

    private val store: SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    // ----- strings -----

    fun getString(key: Enum<*>): String? = store.getString(key.name, null)

    /** A null value removes the entry. */
    fun putString(key: Enum<*>, value: String?) = edit { if (value == null) remove(key.name) else putString(key.name, value) }

    fun getString(key: Enum<*>, subKey: String): String? = store.getString(keyed(key, subKey), null)

    fun putString(key: Enum<*>, subKey: String, value: String?) =
        edit { if (value == null) remove(keyed(key, subKey)) else putString(keyed(key, subKey), value) }

    fun getKeyedString(key: Enum<*>, subKey: String): String? = getString(key, subKey)

    fun putKeyedString(key: Enum<*>, subKey: String, value: String?) = putString(key, subKey, value)

    fun putCacheEntry(key: Enum<*>, subKey: String, value: String?) = putString(key, subKey, value)

    operator fun get(key: Enum<*>): String? = getString(key)

    operator fun set(key: Enum<*>, value: String?) = putString(key, value)

    fun put(key: Enum<*>, value: String?) = putString(key, value)

    fun setString(key: Enum<*>, value: String?) = putString(key, value)

    fun value(key: Enum<*>): String? = getString(key)

    fun getValue(key: Enum<*>): String? = getString(key)

    fun setValue(key: Enum<*>, value: String?) = putString(key, value)

    fun readValue(key: Enum<*>): String? = getString(key)

    fun writeValue(key: Enum<*>, value: String?) = putString(key, value)

    // ----- booleans / flags -----

    fun getBoolean(key: Enum<*>): Boolean = store.getBoolean(key.name, false)

    fun putBoolean(key: Enum<*>, value: Boolean) = edit { putBoolean(key.name, value) }

    fun setFlag(key: Enum<*>, value: Boolean) = putBoolean(key, value)

    fun isSet(key: Enum<*>): Boolean = getBoolean(key)

    fun isFlagSet(key: Enum<*>): Boolean = getBoolean(key)

    fun isEnabled(key: Enum<*>): Boolean = getBoolean(key)

    fun hasFlag(key: Enum<*>): Boolean = getBoolean(key)

    // ----- numbers -----

    fun getInt(key: Enum<*>): Int = store.getInt(key.name, 0)

    fun putInt(key: Enum<*>, value: Int) = edit { putInt(key.name, value) }

    fun getLong(key: Enum<*>): Long = store.getLong(key.name, 0L)

    fun putLong(key: Enum<*>, value: Long) = edit { putLong(key.name, value) }

    fun setLong(key: Enum<*>, value: Long) = putLong(key, value)

    // ----- string sets -----

    fun getStringSet(key: Enum<*>): Set<String> = store.getStringSet(key.name, null)?.toSet() ?: emptySet()

    fun addToStringSet(key: Enum<*>, value: String) = edit { putStringSet(key.name, getStringSet(key) + value) }

    // ----- derived values -----

    /** Made once per installation and kept. */
    val deviceId: String
        get() = store.getString(DEVICE_ID, null) ?: UUID.randomUUID().toString().also { id ->
            edit { putString(DEVICE_ID, id) }
        }

    /** Identifies this installation in crash reports. */
    fun userIdentifier(): String = deviceId

    /** The profile code the app is activated with: the activation code, else the one from registration. */
    fun currentBorrowerCode(): String =
        store.getString(ACTIVATION_CODE, null)?.takeIf { it.isNotBlank() }
            ?: store.getString(REGISTRATION_ACTIVATION_CODE, null).orEmpty()

    fun getInstalledProfile(): String = currentBorrowerCode()

    /** Keeps the number of loans last loaded. */
    fun saveLoans(loans: List<*>) = edit { putInt(SAVED_LOANS, loans.size) }

    private fun keyed(key: Enum<*>, subKey: String) = "${key.name}:$subKey"

    private inline fun edit(block: SharedPreferences.Editor.() -> Unit) {
        store.edit().apply(block).apply()
    }

    private companion object {
        const val FILE_NAME = "sn_preferences"
        const val DEVICE_ID = "DEVICE_ID"
        const val ACTIVATION_CODE = "ACTIVATION_CODE"
        const val REGISTRATION_ACTIVATION_CODE = "REGISTRATION_ACTIVATION_CODE"
        const val SAVED_LOANS = "SAVED_LOANS"
    }
}
