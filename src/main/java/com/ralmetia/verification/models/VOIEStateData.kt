package com.ralmetia.verification.models

import app.loan.Document

/**
 * What one borrower slot of the VOIE screen shows: no order yet, an order form, an order placed
 * or being refreshed, its report summary, or an error. Screens react to the states they know
 * and ignore the rest.
 */
abstract class VOIEStateData {
    object VOIENoOrder : VOIEStateData()
    object VOIEOrderWithErrors : VOIEStateData()
    object VOIEApproved : VOIEStateData()
    object VOIERefreshed : VOIEStateData()

    class VOIEOrderFormStateData(val formData: VOIEOrderFormData) : VOIEStateData()
    class VOIEOrderSummary(val orders: List<VOIEOrder>) : VOIEStateData()
    class VOIEOrdered(val orderGuid: String, val borrowerName: String?, val orderDate: String) : VOIEStateData()
    class VOIERefreshOrdered(val orderGuid: String, val borrowerName: String?, val refreshDate: String) : VOIEStateData()
    class VOIEOrderSuccess(val borrowerName: String?) : VOIEStateData()
    class VOIEOrderPDF(val document: Document) : VOIEStateData()
    class VOIEBreakingError(val message: String) : VOIEStateData()
    class VOIEError(val message: String) : VOIEStateData()
}
