package pricing

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.resources.R
import f5.j_2
import app.network2.a
import org.json.JSONObject
import app.forms.FormData
import qj.w1_2
import app.util.getStringRes
import app.util.safePost
import app.util.tryLaunch
import sd.LoanData
import sd.LoanTerms
import sd.Quote
import unnamed.LoansHistoryPager
import unnamed.ProductSearchQuery
import wj.LoanFlow

class PricingViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        GlobalApplication.component.inject(this)
    }

    private val formSource = MutableLiveData<FormData>()
    private val productsSource = MutableLiveData<Quote>()
    private val priceSource = MutableLiveData<LoanData>()
    private val stateSource = LoanFlow<PendingStatus>()

    /**
     * Read-only views; only this class posts new values.
     */
    val form = formSource as LiveData<FormData>
    val products = productsSource as LiveData<Quote>
    val price = priceSource as LiveData<LoanData>
    val state = stateSource as LiveData<PendingStatus>

    /**
     * Null until updatePrice has posted a price that has been applied.
     */
    val priceItem: LoanTerms?
        get() {
            return price.value?.loanTerms
        }

    fun getPricingForm(
        dealerGuid: String? = null,
        businessContactGuid: String? = null,
        appGuid: String? = null): w1_2 = tryLaunch(
        context = qj.a1_2.b(),
        tryBlock = {
            // Each id is wrapped as an optional query input; the call is then awaited
            val response = snServiceProvider.apolloClient.d(
                LoansHistoryPager(j_2.c(dealerGuid), j_2.c(businessContactGuid), j_2.c(appGuid))
            ).a()

            val jsonString = response.b()?.pricing?.form?.json as? String

            if (jsonString != null) {
                // A malformed JSON string throws here instead of posting a form.
                formSource.postValue(FormData.fromJson(JSONObject(jsonString)))
            } else {
                showGenericError()
            }
        },
        handler = ::handlePricingError)

    /**
     * Needs a quote from productSearch first; with no quote loaded, or no price for this lender
     * and tier, the state becomes a generic error.
     */
    fun updatePrice(lender: Int, tier: Int) {
        // LiveData applies postValue later on the main thread, so a quote posted moments ago may
        // not be visible here yet.
        val quote = productsSource.value
        val newPrice = quote?.priceFor(lender, tier)
        if (newPrice != null) {
            priceSource.postValue(newPrice)
        } else {
            showGenericError()
        }
    }

    fun productSearch(customForm: FormData): w1_2 = tryLaunch(
        context = qj.a1_2.b(),
        tryBlock = {
            val response = snServiceProvider.apolloClient.d(
                    ProductSearchQuery(
                        FormData.toPricingParams(customForm)
                    )
                ).a()

            val products = response.b()?.pricing?.products?.mortechProductsJson as? String

            if (products != null) {
                productsSource.postValue(Quote.fromJson(JSONObject(products)))
                // Success is posted before the query's errors are read below, so a response
                // carrying both products and errors is followed by an Error post.
                stateSource.postValue(PendingStatus.Success)
            } else {
                showGenericError()
            }

            // Report the first error returned by the query, if any
            response.c()?.firstOrNull()?.let { err ->
                showErrorMessage(err.a())
            }

            return@tryLaunch
        },
        handler = ::handlePricingError)

    /**
     * A throwable with no message falls back to the generic string resource.
     */
    private fun handlePricingError(e: Throwable) {
        if (e.message == null) {
            showGenericError()
        } else {
            showErrorMessage(e.message!!)
        }
    }

    private fun showGenericError() {
        showErrorResource(R.string.error_completing_request)
    }

    private fun showErrorResource(@StringRes id: Int) {
        stateSource.safePost(PendingStatus.Error(getStringRes(id)))
    }

    private fun showErrorMessage(message: String) {
        stateSource.safePost(PendingStatus.Error(message))
    }
}
