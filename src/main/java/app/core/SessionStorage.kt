package app.core

import android.content.Context
import android.content.SharedPreferences
import app.contacts3.ContactId
import app.contacts3.ContactType

/**
 * The signed-in session: the string map the server returns at sign-in (token, guid, names,
 * account type, permission flags...) plus the feature flags the app stores after reading the
 * lender's settings, kept in one private SharedPreferences file. Booleans are kept as "true" /
 * "false", so a server flag and a stored flag read the same way.
 */
class SessionStorage(context: Context) {

    private val store: SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun read(key: String): String? = store.getString(key, null)

    fun getString(key: String): String? = read(key)

    fun putString(key: String, value: String?) {
        store.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    fun getBoolean(key: String): Boolean = read(key)?.toBoolean() ?: false

    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

    /** Writes each entry (null removes it); other entries stay. */
    fun update(values: Map<String, Any?>) {
        store.edit().apply {
            values.forEach { (k, v) -> if (v == null) remove(k) else putString(k, v.toString()) }
        }.apply()
    }

    /** Replaces the whole session with the server's map. */
    fun saveSession(session: Map<String, String?>) {
        store.edit().clear().apply {
            session.forEach { (k, v) -> if (v != null) putString(k, v) }
        }.apply()
    }

    /** Drops the whole session (sign-out). */
    fun clear() {
        store.edit().clear().apply()
    }

    /** Adds the profile's user fields to the session. */
    fun saveUserInfo(userInfo: Map<String, String?>) = update(userInfo)

    /** Signed in while a session token is held. */
    fun isLoggedIn(): Boolean = !read("token").isNullOrEmpty()

    fun isAuthenticated(): Boolean = isLoggedIn()

    fun currentUser(): SessionUser = SessionUser(this)

    fun user(): SessionUser = currentUser()

    val user: SessionUser
        @JvmName("getUserProperty") get() = currentUser()

    /** The member of the lender's team the user stands for. */
    fun teamMember(): SessionUser = currentUser()

    /** The signed-in user as a contact: their account type ("app_user", "partner", "servicer"), guid and id. */
    fun currentContactId(): ContactId = currentUser().let { user ->
        ContactId(ContactType.entries.firstOrNull { it.value == user.role } ?: ContactType.APP_USER, user.guid(), user.id())
    }

    /** The signed-in user as the session map describes it. */
    class SessionUser(private val storage: SessionStorage) {
        fun id(): String = storage.read("contact_id").orEmpty()
        fun getId(): String = id()
        val id: String @JvmName("idValue") get() = id()
        fun guid(): String = storage.read("guid").orEmpty()
        val guid: String @JvmName("guidValue") get() = guid()
        /** The account type ("app_user", "partner", "servicer"). */
        val role: String get() = storage.read("account_type").orEmpty()
        val userId: String get() = id()
        val userGuid: String get() = guid()
        val accountGuid: String get() = storage.read("account_guid").orEmpty()
    }

    private companion object {
        const val FILE_NAME = "sn_session"
    }
}
