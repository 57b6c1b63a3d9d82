package app.loan

import app.contacts3.Contact
import app.forms.FormResult

/**
 * What a loan (or a borrower without a loan) asks for: the [loan] itself, its custom form
 * requests ([forms]), its disclosure packages, its document [folders] and the borrower's app user
 * ([appUser]). Any part may be missing.
 */
data class LoanDetails2(
    val loan: AbstractLoan?,
    val forms: List<FormResult>?,
    val disclosurePackages: List<DisclosurePackage>?,
    val folders: List<Folder>?,
    val appUser: Contact.AppUser?
) {
    /** How many disclosure assignments there are: the user's own ([mine]) or the other people's. */
    fun totalCount(mine: Boolean): Int = disclosurePackages.orEmpty()
        .sumOf { if (mine) it.getUserAssignmentCount() else it.getOtherAssignmentCount() }

    /** How many of those are still to be done. */
    fun activeCount(mine: Boolean): Int = disclosurePackages.orEmpty()
        .sumOf { if (mine) it.countActiveUserAssignments() else it.countActiveOtherAssignments() }
}
