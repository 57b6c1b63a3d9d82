package com.ralmetia.verification.models

import android.os.Parcelable
import fg.VOIEOrderFormDataFragment
import kotlinx.parcelize.Parcelize

/**
 * What the VOIE order form starts from: the borrower's details as the server knows them. Missing
 * values are empty strings, so the form's fields start blank.
 */
@Parcelize data class VOIEOrderFormData(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
    val ssn: String,
    val dob: String,
    val street1: String,
    val street2: String,
    val city: String,
    val state: String,
    val zip: String
) : Parcelable {
    companion object {
        fun fromFragment(fragment: VOIEOrderFormDataFragment): VOIEOrderFormData = VOIEOrderFormData(
            firstName = fragment.firstName.orEmpty(),
            lastName = fragment.lastName.orEmpty(),
            email = fragment.email.orEmpty(),
            phone = fragment.phone.orEmpty(),
            ssn = fragment.ssn.orEmpty(),
            dob = fragment.dob.orEmpty(),
            street1 = fragment.street1.orEmpty(),
            street2 = fragment.street2.orEmpty(),
            city = fragment.city.orEmpty(),
            state = fragment.state.orEmpty(),
            zip = fragment.zip.orEmpty()
        )
    }
}
