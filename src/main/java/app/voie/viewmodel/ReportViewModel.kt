/*
 * Runs one GraphQL report query through the Apollo client and publishes a ReportState built from
 * the first order of the first response to observers of result. Failures are only logged, so
 * result keeps its previous value.
 */
package app.voie.viewmodel

import com.apollographql.apollo.rx2.Rx2Apollo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Response
import app.analytics.LogUtils
import app.network.ApiClient
import state.ReportState
import unnamed.ReportResponse
import app.util.composeIo
import java.util.Optional

class ReportViewModel (
    private val snServiceProvider: ApiClient,
    private val logUtils : LogUtils
) {

    /**
     * Written only by publishResult and exposed read-only as result.
     */
    private val mutableResult: MutableLiveData<ReportState> = MutableLiveData()
    val result: LiveData<ReportState> = mutableResult

    private fun extractFirstOrder(it: Response<ReportResponse.Data>): ReportResponse.Order? {
        // A null response body, null orders or an empty orders list gives null.
        return it.data?.orders?.firstOrNull()
    }

    private fun publishResult(order: ReportResponse.Order?) {
        mutableResult.value = ReportState.from(order)
    }

    private fun reportError(e: Throwable) {
        logUtils.logError(e)
    }

    fun loadReport() {
        // Only the first response is used. The order is wrapped in Optional because RxJava 2
        // cannot emit null, and it is turned back into null before ReportState.from.
        Rx2Apollo.from(snServiceProvider.apolloClient.query(ReportResponse()))
            .firstElement()
            .map { Optional.ofNullable(extractFirstOrder(it)) }
            .composeIo()
            .subscribe({ publishResult(it.orElse(null)) }, ::reportError)
    }
}
