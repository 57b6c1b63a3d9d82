package app.contacts2

import android.content.Context
import app.contacts3.Profile
import app.network.RetrofitConverters
import org.json.JSONObject

/**
 * The profiles already loaded, per borrower code: in memory for this run, and on disk (a private
 * SharedPreferences file holding each profile's JSON) for the next one.
 */
class ProfileCache(context: Context) {

    private val memory = HashMap<String, Profile>()

    private val disk = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun getFromMemory(code: String): Profile? = memory[code]

    @Synchronized
    fun putInMemory(code: String, profile: Profile) {
        memory[code] = profile
    }

    /** The saved profile, or null when none is saved or it can no longer be read. */
    fun getFromDisk(code: String): Profile? {
        val json = disk.getString(code, null) ?: return null
        return try {
            Profile.jsonParser(JSONObject(json))
        } catch (e: org.json.JSONException) {
            null
        }
    }

    fun saveToDisk(code: String, profile: Profile) {
        disk.edit().putString(code, RetrofitConverters.toJson(profile.toMap())).apply()
    }

    /** Forgets every profile (on sign-out). */
    @Synchronized
    fun clear() {
        memory.clear()
        disk.edit().clear().apply()
    }

    private companion object {
        const val FILE_NAME = "profile_cache"
    }
}
