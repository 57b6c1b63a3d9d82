package app.share

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The borrower invitation being filled in on the share screen (and the "prospect" extra that
 * opens it prefilled): the borrower's names, e-mail and phone, a note about the borrower and the
 * loan officer ([servicer], a servicer id) the borrower is invited under.
 */
@Parcelize
class ShareRequest(
    var firstName: String = "",
    var lastName: String = "",
    var borrowerEmail: String = "",
    var borrowerPhone: String = "",
    var note: String = "",
    var servicer: String = ""
) : Parcelable {

    /** The whole name; setting it splits it at the first space into first and last name. */
    var name: String
        get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
        set(value) {
            val parts = value.trim().split(" ", limit = 2)
            firstName = parts[0]
            lastName = parts.getOrElse(1) { "" }.trim()
        }

    /** The borrower's e-mail (the same field as [borrowerEmail]). */
    var email: String
        get() = borrowerEmail
        set(value) { borrowerEmail = value }

    /** The borrower's phone (the same field as [borrowerPhone]). */
    var phone: String
        get() = borrowerPhone
        set(value) { borrowerPhone = value }

    /** The number a text invitation goes to. */
    val phoneNumber: String get() = borrowerPhone

    /** Both a phone and an e-mail are given: the user chooses how to send (the share chooser). */
    fun isAppShare(): Boolean = borrowerPhone.isNotBlank() && borrowerEmail.isNotBlank()

    fun isTextShare(): Boolean = borrowerPhone.isNotBlank()

    fun isEmailShare(): Boolean = borrowerEmail.isNotBlank()

    /** Sets the field under a form key ("first_name", "last_name", "email", "phone", "note", "servicer"). */
    operator fun set(key: String, value: String) {
        when (key) {
            "first_name" -> firstName = value
            "last_name" -> lastName = value
            "email" -> borrowerEmail = value
            "phone" -> borrowerPhone = value
            "note" -> note = value
            "servicer" -> servicer = value
            else -> throw IllegalArgumentException("Unknown share field: $key")
        }
    }
}
