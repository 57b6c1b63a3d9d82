package app.phone

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import app.contacts2.ContactsCache
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.paging.LoanCounts
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Reads the device's address book (the people with a phone number) into the contacts cache as
 * phone contacts, and reports how many there are. Without the READ_CONTACTS permission nothing is
 * read and the count is 0.
 */
class PhoneContactsPuller(private val context: Context, private val cache: ContactsCache) {

    fun load(): Single<LoanCounts> = Single.fromCallable {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            LoanCounts(0)
        } else {
            val contacts = readPhoneContacts()
            cache.putContacts(ContactType.PHONE_CONTACT, contacts)
            LoanCounts(contacts.size)
        }
    }.subscribeOn(Schedulers.io())

    /** One contact per address-book person: the display name and the first phone number listed. */
    private fun readPhoneContacts(): List<Contact> {
        val phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val columns = arrayOf(
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        val byKey = LinkedHashMap<String, Contact>()
        context.contentResolver.query(phone, columns, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val key = cursor.getString(0) ?: continue
                if (byKey.containsKey(key)) continue
                byKey[key] = Contact.Contact(
                    id = ContactId(ContactType.PHONE_CONTACT, key),
                    firstName = cursor.getString(1).orEmpty(),
                    phone = cursor.getString(2).orEmpty()
                )
            }
        }
        return byKey.values.toList()
    }
}
