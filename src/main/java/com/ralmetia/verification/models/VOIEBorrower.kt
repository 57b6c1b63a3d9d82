/*
 * Builds a parcelable borrower record of names, phone and an optional guid from several source
 * types, each through its own companion converter lambda. The converters copy fields directly and
 * do no validation.
 */
package com.ralmetia.verification.models

import android.os.Parcelable
import app.contacts3.Contact
import kotlinx.parcelize.Parcelize
import app.loan.LoanApp
import app.loan.LoanBorrower
import fragment.VOIELoanAppBorrowerFragment
import app.loan2.VoieLoanBorrower
import app.util.firstToken
import app.util.lastWord

@Parcelize data class VOIEBorrower(
    val firstName: String, val lastName: String, val phone: String, val guid: String = ""
) : Parcelable {
    /**
     * Trimming drops the joining space when a name is empty: first "Ana" and last "" give "Ana",
     * and two empty names give "".
     */
    val fullName: String get() = "$firstName $lastName".trim()

    @Suppress("unused")
    companion object {
        val fromLoanBorrower: (LoanBorrower) -> VOIEBorrower = {
            VOIEBorrower(it.firstName, it.lastName, it.getFormattedPhone(), it.loanBorrowerGuid)
        }
        val fromAppUser: (Contact.AppUser) -> VOIEBorrower = {
            VOIEBorrower(it.firstName, it.lastName, it.phone, it.id.guid)
        }
        // The single borrowerName is split into its first token and last word, and the guid is
        // left at its empty default.
        val fromLoanApp: (LoanApp) -> VOIEBorrower = {
            VOIEBorrower(firstToken(it.borrowerName), lastWord(it.borrowerName), it.phone)
        }
        // Null names become empty strings, and the phone falls back from cell to home to work and
        // finally to "".
        val fromUserLoanAppFragment: (VOIELoanAppBorrowerFragment) -> VOIEBorrower = {
            VOIEBorrower(
                it.first_name ?: "", it.last_name ?: "",
                it.cell_phone ?: it.home_phone ?: it.work_phone ?: ""
            )
        }
        val fromLoanFragment: (VoieLoanBorrower) -> VOIEBorrower = {
            VOIEBorrower(
                it.first_name ?: "", it.last_name ?: "",
                it.cell_phone ?: it.home_phone ?: it.work_phone ?: ""
            )
        }
    }
}
