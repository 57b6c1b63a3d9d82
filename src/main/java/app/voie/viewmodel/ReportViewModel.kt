package app.voie.viewmodel

import a6.b_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import f5.p_2
import app.analytics.LogUtils
import app.network.ApiClient
import state.ReportState
import unnamed.ReportResponse
import app.util.composeIo

class ReportViewModel (
    private val snServiceProvider: ApiClient,
    private val logUtils : LogUtils
) {

    private val mutableResult: MutableLiveData<ReportState> = MutableLiveData()
    val result: LiveData<ReportState> = mutableResult

    private fun extractFirstOrder(it: p_2<ReportResponse.Data>): ReportResponse.Order? {
        // A null response body or null orders gives null; an empty orders list makes first() throw
        // instead.
        return it.b()?.orders?.first()
    }

    private fun publishResult(order: ReportResponse.Order?) {
        // ReportState.from also receives null when no order was found.
        mutableResult.value = ReportState.from(order)
    }

    private fun reportError(e: Throwable) {
        logUtils.logError(e)
    }

    fun loadReport() {
        b_2.c(snServiceProvider.apolloClient.d(ReportResponse()))
            .v()
            .s(::extractFirstOrder)
            .composeIo()
            .subscribe(::publishResult, ::reportError)
    }
}
