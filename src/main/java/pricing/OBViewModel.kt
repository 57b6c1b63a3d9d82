package pricing

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.forms.FormData
import app.loan.LoanId
import app.network2.awaitApolloResponse
import app.util.tryLaunch
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import pricingmodels.OBFeeDetails
import unnamed.GetComplianceQuestionsQuery

/**
 * The Optimal Blue pricing flow: the search form, the product search (from a form or from the
 * loan's own record), the quote and the price chosen in it, the compliance questions and the
 * rate-lock request. Every step reports through [getEvents]; searches also report their progress
 * (0 to 1) through [getProgressLiveData].
 */
class OBViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        GlobalApplication.component.inject(this)
    }

    private val events = MutableLiveData<PendingStatus>()
    private val progress = MutableLiveData<Float>()
    private val wholeQuote = MutableLiveData<Quote>()
    private val shownQuote = MutableLiveData<Quote>()
    private val lock = MutableLiveData<LoanData>()
    private val searchForm = MutableLiveData<FormData>()
    private val productForm = MutableLiveData<FormData>()
    private val complianceForm = MutableLiveData<FormData>()
    private var lockedRate: LoanTerms? = null
    private var complianceAnswers: String? = null
    private var complianceChannel: Int? = null
    private var scenariosOnly = false

    fun getEvents(): LiveData<PendingStatus> = events

    fun getProgressLiveData(): LiveData<Float> = progress

    /** The quote as shown: narrowed by [updateQuoteProduct]. */
    fun getQuoteLive(): LiveData<Quote> = shownQuote

    /** The whole quote of the last search. */
    fun getQuote(): LiveData<Quote> = wholeQuote

    /** The price chosen with [selectLockPeriod]. */
    fun getLockLive(): LiveData<LoanData> = lock

    fun getLockedRate(): LoanTerms? = lockedRate

    fun getSearchFormData(): LiveData<FormData> = searchForm

    /** The form the last product search ran with. */
    fun getProductForm(): LiveData<FormData> = productForm

    fun getComplianceForm(): LiveData<FormData> = complianceForm

    private fun fail(e: Exception) {
        handleError(e)
        events.postValue(PendingStatus.Error(e.message))
    }

    /** Loads the pricing form of the loan (an empty loan guid without one). */
    fun getSearchForm(scenariosOnly: Boolean, loanId: LoanId?): Job = tryLaunch(Dispatchers.IO, {
        this@OBViewModel.scenariosOnly = scenariosOnly
        searchForm.postValue(snServiceProvider.snService.getNewPricingForm(loanId?.id.orEmpty()).await())
    }, ::fail)

    /** Searches with a filled search form; a scenarios-only search is not tied to the loan. */
    fun submitQuoteForm(form: FormData): Job = tryLaunch(Dispatchers.IO, {
        if (scenariosOnly) form.remove("loan_guid")
        search(form)
    }, ::fail)

    /**
     * Searches for the loan: with the given form values (JSON), else with the loan's own pricing
     * form. [updateLoan] asks the backend to keep the search on the loan record.
     */
    fun productSearch(loanGuid: String, updateLoan: Boolean = true, form: String? = null, businessChannel: Int? = null): Job =
        tryLaunch(Dispatchers.IO, {
            progress.postValue(0f)
            val searchWith = if (form != null) FormData.fromJson(JSONObject().put("data", JSONObject(form)))
                else snServiceProvider.snService.getNewPricingForm(loanGuid).await()
            productForm.postValue(searchWith)
            progress.postValue(0.5f)
            searchWith.put("loan_guid", loanGuid)
            searchWith.put("update_los", updateLoan.toString())
            searchWith.put("business_channel", businessChannel?.toString())
            search(searchWith)
        }, ::fail)

    private suspend fun search(form: FormData) {
        val quote = snServiceProvider.snService.searchProducts(form).await()
        progress.postValue(1f)
        wholeQuote.postValue(quote)
        shownQuote.postValue(quote)
        events.postValue(if (quote.products.isEmpty()) PendingStatus.Ineligible else PendingStatus.Quote)
    }

    /** Shows only the products whose name holds [name]; an empty name shows them all. */
    fun updateQuoteProduct(name: String) {
        wholeQuote.value?.let { shownQuote.value = it.filtered(name) }
    }

    /** Chooses the price at [index] of the product at [rate] in the quote as shown. */
    fun selectLockPeriod(rate: Int, index: Int) {
        val price = shownQuote.value?.priceFor(rate, index)
        if (price == null) {
            events.value = PendingStatus.Error(null)
            return
        }
        lockedRate = price.loanTerms
        lock.value = price
    }

    /** Compliance questions come first when the lender has any; else the request page. */
    fun getComplianceQuestions(businessChannel: Int?): Job = tryLaunch(Dispatchers.IO, {
        val questions = snServiceProvider.apolloClient.query(GetComplianceQuestionsQuery(Input.optional(businessChannel)))
            .awaitApolloResponse().data?.obComplianceQuestions
        if (questions.isNullOrBlank()) {
            events.postValue(PendingStatus.Request)
        } else {
            complianceForm.postValue(FormData.fromJson(JSONObject(questions)))
            events.postValue(PendingStatus.Compliance)
        }
    }, ::fail)

    /**
     * Keeps the answers (a JSON object) and the business channel they were asked for, to send
     * with the rate-lock request of the loan; answers that are no JSON object fail.
     */
    fun submitComplianceQuestions(answers: String, loanGuid: String, businessChannel: Int?): Job = tryLaunch(Dispatchers.IO, {
        complianceAnswers = JSONObject(answers).put("loan_guid", loanGuid).toString()
        complianceChannel = businessChannel
        events.postValue(PendingStatus.RequestFromCompliance)
    }, ::fail)

    /** Asks to lock the chosen price for the loan, with the compliance answers given. */
    fun requestLock(loanGuid: String): Job {
        val quote = wholeQuote.value
        val price = lock.value
        return tryLaunch(Dispatchers.IO, {
            if (quote == null || price == null) {
                events.postValue(PendingStatus.RateLockError(null, null))
                return@tryLaunch
            }
            progress.postValue(0f)
            val form = FormData()
            form.put("loan_guid", loanGuid)
            form.put("lock_period", price.loanTerms.lockPeriod?.toString())
            form.put("rate", price.loanTerms.rate?.toString())
            form.put("compliance_answers", complianceAnswers)
            form.put("business_channel", complianceChannel?.toString())
            val answer = snServiceProvider.snService.requestRateLock(quote.searchId, price.product.id, form).await()
            progress.postValue(1f)
            events.postValue(when {
                answer.isLocked -> PendingStatus.RateLockSuccess(answer.lockPeriod ?: price.loanTerms.lockPeriod ?: 0)
                answer.isPending -> PendingStatus.PendingSuccess
                else -> PendingStatus.RateLockError(answer.title, answer.message)
            })
        }, { events.postValue(PendingStatus.RateLockError(null, it.message)) })
    }

    /** The products the last search left out, with their reasons. */
    fun getIneligibleProducts(): Single<IneligibleSearchResponse> {
        val quote = wholeQuote.value ?: return Single.error(IllegalStateException("No search ran"))
        return snServiceProvider.snService.getIneligibleSearch(quote.searchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** The fees of a product of the quote. */
    fun getPriceQuote(quote: Quote, productId: String): Single<OBFeeDetails> =
        snServiceProvider.snService.getProductFees(quote.searchId, productId).map { OBFeeDetails(it.fees) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
