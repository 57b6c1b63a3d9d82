/*
 * Holds a parcelable order with its report state and timestamps, which gqlConverter copies field
 * by field from an order fragment.
 */
package com.ralmetia.verification.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.loan2.VOIEOrderFragment
import java.util.Date

@Parcelize data class VOIEOrder(
    val guid: String,
    val loanDocGuid: String?,
    val isRefreshing: Boolean,
    val orderType: String,
    val report: VOIEReport?,
    val reportApproved: Boolean,
    val reportReady: Boolean,
    val reportReadyAt: Date?,
    val reportRefreshedAt: Date?,
    val updatedAt: Date
) : Parcelable {
    @Suppress("unused")
    companion object {
        /**
         * The safe-call chain stops at the first null, so report stays null when the order has no
         * report or its fragments hold no report fragment; otherwise VOIEReport.gqlConverter
         * builds it.
         */
        val gqlConverter: (VOIEOrderFragment) -> VOIEOrder = { order ->
            VOIEOrder(
                order.guid,
                order.loanDocGuid,
                order.isRefreshing,
                order.orderType,
                order.report?.fragments?.vOIEReportFragment?.let { VOIEReport.gqlConverter(it) },
                order.reportApproved,
                order.reportReady,
                order.reportReadyAt,
                order.reportRefreshedAt,
                order.updatedAt
            )
        }
    }
}
