/*
 * Saving writes a fresh salt together with its hash, and clearing removes both keys, so salt and
 * hash always change as a pair; matching rehashes a candidate with the stored salt and compares
 * the hex strings.
 */
package com.ralmetia.auth.utils

import android.content.Context
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Keeps the user's passcode, salted and hashed (SHA-256), never as typed, in a private preferences
 * file of its own.
 */
class AuthStore(context: Context) {

    private val store = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun hasPasscode(): Boolean = store.contains(KEY_HASH)

    fun savePasscode(passcode: String) {
        // Each save makes a new salt, so saving the same passcode twice stores different hashes;
        // 16 bytes give a 32-character hex salt.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.toHex()
        store.edit().putString(KEY_SALT, salt).putString(KEY_HASH, hash(salt, passcode)).apply()
    }

    fun matches(passcode: String): Boolean {
        // With no salt stored there is nothing to compare against, so every passcode fails.
        val salt = store.getString(KEY_SALT, null) ?: return false
        return store.getString(KEY_HASH, null) == hash(salt, passcode)
    }

    fun clear() {
        store.edit().remove(KEY_SALT).remove(KEY_HASH).apply()
    }

    private fun hash(salt: String, passcode: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + passcode).toByteArray()).toHex()

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    private companion object {
        const val FILE_NAME = "sn_auth"
        const val KEY_SALT = "passcode_salt"
        const val KEY_HASH = "passcode_hash"
    }
}
