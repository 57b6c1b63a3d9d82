package com.ralmetia.verification.models

import android.os.Parcelable
import app.contacts3.Contact
import kotlinx.parcelize.Parcelize
import app.loan.LoanApp
import app.loan.LoanBorrower
import loan2.VoaAccount
import app.loan2.VoieLoanBorrower
import util.firstToken
import util.lastWord

/**
 * guid defaults to empty for sources that carry no guid (fromLoanApp, fromUserLoanAppFragment,
 * fromLoanFragment).
 */
@Parcelize data class VOIEBorrower(
    val firstName: String, val lastName: String, val phone: String, val guid: String = ""
) : Parcelable {
    /**
     * trim() drops the joining space when a part is empty: ("Ann", "") gives "Ann", and two empty
     * names give "".
     */
    val fullName: String get() = "$firstName $lastName".trim()

    @Suppress("unused")
    companion object {
        val fromLoanBorrower: (LoanBorrower) -> VOIEBorrower = {
            VOIEBorrower(it.firstName, it.lastName, it.unformattedPhone, it.loanBorrowerGuid)
        }
        val fromAppUser: (Contact.AppUser) -> VOIEBorrower = {
            VOIEBorrower(it.firstName, it.lastName, it.phone, it.profile.guid)
        }
        // LoanApp has only one fullName, so both name parts are split out of it.
        val fromLoanApp: (LoanApp) -> VOIEBorrower = {
            VOIEBorrower(it.fullName.firstToken(), lastWord(it.fullName), it.phone)
        }
        // Missing names become empty strings, and phone takes the first non-null of cell, home,
        // then work, else "".
        val fromUserLoanAppFragment: (VoaAccount) -> VOIEBorrower = {
            VOIEBorrower(
                it.firstName ?: "", it.lastName ?: "",
                it.cellPhone ?: it.homePhone ?: it.workPhone ?: ""
            )
        }
        val fromLoanFragment: (VoieLoanBorrower) -> VOIEBorrower = {
            VOIEBorrower(
                it.firstName ?: "", it.lastName ?: "",
                it.cellPhone ?: it.homePhone ?: it.workPhone ?: ""
            )
        }
    }
}
