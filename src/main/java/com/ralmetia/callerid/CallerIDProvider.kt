/*
 * Answers caller-ID lookups through a read-only ContentProvider that exposes a directory entry and
 * phone-number lookups. onCreate prepares the phone parser, the label, the injected fields and the
 * URI matcher codes used by query. A directory query returns one row describing the provider under
 * the app's name. A phone lookup parses the number, looks it up in contactsCache by national
 * number and returns at most one row. The lookup returns null while the caller-ID flag is off and
 * an empty cursor for an unparseable number. insert, update and delete all throw.
 */
package com.ralmetia.callerid

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.contacts2.ContactsCache
import app.contacts3.Contact
import app.core.UserPermissions
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.AppResources.R
import app.logging.Logger
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import prefs.Preferences
import javax.inject.Inject

class CallerIDProvider : ContentProvider() {

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)


    @Inject
    lateinit var contactsCache: ContactsCache
    @Inject
    lateinit var prefs: Preferences
    @Inject
    lateinit var repository: UserPermissions
    private lateinit var phoneUtil: PhoneNumberUtil
    private var label = ""

    override fun onCreate(): Boolean {
        phoneUtil = PhoneNumberUtil.createInstance(context)

        // Falls back to an empty label if no context is attached.
        label = context?.getString(R.string.app_name) ?: ""

        // The injected fields are usable only after this call, so it precedes any query.
        GlobalApplication.component.inject(this)

        // 1: directory listing, 2: lookup of a single phone number
        uriMatcher.addURI(
                "com.ralmetia.loans.client.sn_caller_id.s__45252",
                "directories",
                1)
        uriMatcher.addURI(
                "com.ralmetia.loans.client.sn_caller_id.s__45252",
                "phone_lookup/*",
                2)

        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }


    override fun query(uri: Uri,
                       projection: Array<String>?,
                       selection: String?,
                       selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {

        Logger.log("SN Caller ID: (uri) $uri")

        val result: Cursor?

        when (uriMatcher.match(uri)) {
            1 -> {
                // With no projection, a default column set is used; the row is then built in the
                // same column order so its width always matches the cursor.
                val columns = projection ?: arrayOf("accountName", "accountType", "displayName",
                        "typeResourceId", "shortcutSupport", "exportSupport")
                result = MatrixCursor(columns)
                // Each requested column gets its value by name; columns this code does not know
                // are filled with null.
                val row = columns.map { columnName ->
                    when (columnName) {
                        "accountName" -> label
                        "accountType" -> label
                        "displayName" -> label
                        "typeResourceId" -> R.string.directory_resource_id
                        "shortcutSupport" -> 0
                        "exportSupport" -> 1
                        else -> null
                    }
                }
                result.addRow(row)
            }

            2 -> {
                if (!prefs.isEnabled(DocRefreshFlag.CALLER_ID_ENABLED)) {
                    return null
                }

                val lastSegment = uri.getPathSegments()[1]
                val columns = projection ?: arrayOf("_id", "display_name", "label")

                val contactPhone = try {
                    // "US" is the default region, so numbers without a country code are read as US
                    // numbers.
                    phoneUtil.parse(lastSegment, "US")
                } catch (e: NumberParseException) {
                    // An unparseable number yields an empty cursor rather than null.
                    return MatrixCursor(columns)
                }

                Logger.log("SN Caller ID: (phone number) " + contactPhone.nationalNumber)

                result = MatrixCursor(columns)

                // Only the national number is matched, as a decimal string: "+1 202 555 0100" is
                // looked up as "2025550100", so the country code plays no part.
                val contact: Contact? = contactsCache.findByPhone(contactPhone.nationalNumber.toString())
                if (contact != null) {
                    val row = columns.map { columnName ->
                        when (columnName) {
                            "_id" -> -1
                            "display_name" -> contact.displayName
                            "label" -> label
                            else -> null
                        }
                    }
                    // No match leaves the cursor empty.
                    result.addRow(row)
                }
            }

            else -> result = null
        }
        return result
    }

    override fun update(uri: Uri,
                        values: ContentValues?,
                        selection: String?,
                        selectionArgs: Array<String>?): Int {

        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri,
                        selection: String?,
                        selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    companion object
}
