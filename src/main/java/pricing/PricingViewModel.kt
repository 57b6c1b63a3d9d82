/*
 * Fetches a pricing form and a product quote through Apollo GraphQL queries on the IO dispatcher
 * and publishes the results as LiveData. getPricingForm fills form, while productSearch sends a
 * filled FormData, fills products and moves state to PendingStatus.Quote. updatePrice then picks
 * one price out of the cached quote into price, which priceItem reads. The error helpers post
 * PendingStatus.Error to state, carrying either a server message or a generic string resource.
 */
package pricing

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.resources.R
import com.apollographql.apollo.api.Input
import app.network2.awaitApolloResponse
import org.json.JSONObject
import app.forms.FormData
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import app.util.tryLaunch
import unnamed.PricingFormQuery
import unnamed.ProductSearchQuery
import livedata.LoanFlow

class PricingViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        GlobalApplication.component.inject(this)
    }

    /**
     * Writable sources stay private and are exposed below as read-only LiveData, so only this
     * class changes them.
     */
    private val formSource = MutableLiveData<FormData>()
    private val productsSource = MutableLiveData<Quote>()
    private val priceSource = MutableLiveData<LoanData>()
    private val stateSource = LoanFlow<PendingStatus>()

    val form: LiveData<FormData> = formSource
    val products: LiveData<Quote> = productsSource
    val price: LiveData<LoanData> = priceSource
    val state: LiveData<PendingStatus> = stateSource

    /**
     * Null until updatePrice has posted a price.
     */
    val priceItem: LoanTerms?
        get() {
            return price.value?.loanTerms
        }

    fun getPricingForm(
        dealerGuid: String? = null,
        businessContactGuid: String? = null,
        appGuid: String? = null): Job = tryLaunch(
        context = Dispatchers.IO,
        block = {
            // Each id is wrapped as an optional query input; the call is then awaited
            val response = snServiceProvider.apolloClient.query(
                PricingFormQuery(Input.optional(dealerGuid), Input.optional(businessContactGuid), Input.optional(appGuid))
            ).awaitApolloResponse()

            val jsonString = response.data?.pricing?.form?.json as? String

            if (jsonString != null) {
                // A malformed JSON string makes JSONObject throw instead of reaching the else
                // branch.
                formSource.postValue(FormData.fromJson(JSONObject(jsonString)))
            } else {
                showGenericError()
            }
        },
        onError = ::handlePricingError)

    /**
     * Reads the quote cached by productSearch. postValue sets it asynchronously, so a call made
     * right after a post may still see the previous quote, or null.
     */
    fun updatePrice(lender: Int, tier: Int) {
        val quote = productsSource.value
        val newPrice = quote?.priceFor(lender, tier)
        // Null when no quote exists yet or when priceFor has nothing for this lender and tier
        // pair.
        if (newPrice != null) {
            priceSource.postValue(newPrice)
        } else {
            showGenericError()
        }
    }

    fun productSearch(customForm: FormData): Job = tryLaunch(
        context = Dispatchers.IO,
        block = {
            val response = snServiceProvider.apolloClient.query(
                    ProductSearchQuery(
                        FormData.toPricingParams(customForm)
                    )
                ).awaitApolloResponse()

            val products = response.data?.pricing?.products?.mortechProductsJson as? String

            if (products != null) {
                productsSource.postValue(Quote.fromJson(JSONObject(products)))
                stateSource.postValue(PendingStatus.Quote)
            } else {
                // The errors check below still runs afterwards, so a server error message can
                // follow and replace this generic one in state.
                showGenericError()
            }

            // Report the first error returned by the query, if any
            response.errors?.firstOrNull()?.let { err ->
                showErrorMessage(err.message)
            }

            return@tryLaunch
        },
        onError = ::handlePricingError)

    /**
     * A Throwable with no message shows the generic resource text; one with the message "timeout"
     * shows "timeout" as is.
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

    /**
     * Resolves the resource to text before posting, so observers of state receive a plain string.
     */
    private fun showErrorResource(@StringRes id: Int) {
        stateSource.postValue(PendingStatus.Error(getString(id)))
    }

    private fun showErrorMessage(message: String) {
        stateSource.postValue(PendingStatus.Error(message))
    }
}
