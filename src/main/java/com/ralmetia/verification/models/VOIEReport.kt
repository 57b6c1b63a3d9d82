package com.ralmetia.verification.models

import android.os.Parcelable
import app.loan2.VOIEReportFragment
import kotlinx.parcelize.Parcelize

/**
 * The income and employment report of a VOIE order: its id and the employers found. A report
 * without employers has an empty list.
 */
@Parcelize data class VOIEReport(
    val reportId: String?,
    val employers: List<VOIEEmployer>
) : Parcelable {
    companion object {
        val gqlConverter: (VOIEReportFragment) -> VOIEReport = { report ->
            VOIEReport(
                report.reportId,
                report.employers.orEmpty().map { VOIEEmployer.gqlConverter(it.fragments.vOIEEmployerFragment) }
            )
        }
    }
}
