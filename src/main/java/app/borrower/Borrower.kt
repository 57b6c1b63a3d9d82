package app.borrower

import app.loan.model.AuthorizationStatus
import app.loan.model.BorrowerType
import app.loan2.CreditLoanBorrowerFragment

/**
 * A borrower of a loan as the credit screens show and edit it. A loan has at most one borrower of
 * each type, so the type identifies it. The SSN is kept without dashes.
 */
class Borrower(
    var firstName: String,
    var lastName: String,
    var ssn: String,
    var dob: String,
    var authorizationStatus: AuthorizationStatus?,
    val borrowerType: BorrowerType,
    var imageUrl: String? = null
) {
    val id: BorrowerType get() = borrowerType

    val fullName: String get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /** Initials for the avatar when there is no image: "AL" for Ann Lee, "A" for Ann. */
    val placeholderText: String
        get() = listOf(firstName, lastName).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")

    /** Takes over the other borrower's details and status; the type stays. */
    fun update(other: Borrower) {
        firstName = other.firstName
        lastName = other.lastName
        ssn = other.ssn
        dob = other.dob
        authorizationStatus = other.authorizationStatus
        imageUrl = other.imageUrl
    }

    companion object {
        fun create(fragment: CreditLoanBorrowerFragment, type: BorrowerType, status: AuthorizationStatus?): Borrower =
            Borrower(
                fragment.first_name.orEmpty(),
                fragment.last_name.orEmpty(),
                fragment.ssn.orEmpty().replace("-", ""),
                fragment.dob.orEmpty(),
                status,
                type
            )
    }
}
