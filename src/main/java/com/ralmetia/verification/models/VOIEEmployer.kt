/*
 * Holds an employer's name, match confidence and gross monthly income as a parcelable value, which
 * gqlConverter copies straight from an employer fragment.
 */
package com.ralmetia.verification.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.loan2.VOIEEmployerFragment

@Parcelize data class VOIEEmployer(
    val confidence: Int, val employerName: String?, val grossMonthlyIncome: Double
) : Parcelable {
    @Suppress("unused")
    companion object {
        val gqlConverter: (VOIEEmployerFragment) -> VOIEEmployer =
            { VOIEEmployer(it.confidence, it.employerName, it.grossMonthlyIncome) }
    }
}
