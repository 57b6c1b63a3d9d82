/*
 * Loads one loan's details and letters through Apollo GraphQL queries on the Default dispatcher.
 * Results go into private mutable LiveData, and only read-only views of it are exposed.
 * Dependencies are injected in init. A failed details load reports the error and clears both loan
 * and details. A failed letters load only reports the error and keeps the previous list.
 */
package app.loans2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.documents.LoanRequestUtils
import app.graphql.LoanDetailsQuery
import app.graphql.LoanLettersQuery
import app.loan.Loan
import app.loan.LoanDetails
import app.loan.LoanId
import app.loan.LoanLetter
import app.loan.LoanResponseMapper
import app.mapping.toLoanDetails
import app.network2.awaitApolloResponse
import app.util.tryLaunch
import app.util.updateValue
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.apollographql.apollo.api.Input
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class LoanDetailsV2ViewModel(app: Application) : SNBaseViewModel(app) {

    /**
     * Injection fills the lateinit field below. That field has no initializer, so later property
     * setup does not overwrite it.
     */
    init {
        GlobalApplication.component.inject(this)
    }

    @Inject
    lateinit var loanRequestUtils: LoanRequestUtils

    private val mutableLoanState = MutableLiveData<Loan?>()
    private val loanState: LiveData<Loan?> = mutableLoanState

    private val mutableLoanDetailsState = MutableLiveData<LoanDetails?>()
    private val loanDetailsState: LiveData<LoanDetails?> = mutableLoanDetailsState

    private val mutableLoanLetters = MutableLiveData<List<LoanLetter>?>()
    private val loanLetters: LiveData<List<LoanLetter>?> = mutableLoanLetters

    val loanStateLiveData: LiveData<Loan?>
        get() = loanState

    val loanDetailsLiveData: LiveData<LoanDetails?>
        get() = loanDetailsState

    val loanLettersLiveData: LiveData<List<LoanLetter>?>
        get() = loanLetters

    /**
     * Clearing both values keeps observers from showing the previous loan after a failed load. The
     * letters list is left as it was.
     */
    private fun handleLoanLoadError(e: Exception) {
        handleError(e)
        mutableLoanState.updateValue(null)
        mutableLoanDetailsState.updateValue(null)
    }

    fun loadLoanDetails(loanId: LoanId, refresh: Boolean) {
        // The loan is null when the response has no full loan fragment. Details are still mapped
        // from the whole response, and the two values are published one after the other, not
        // together.
        tryLaunch(
            context = Dispatchers.Default,
            block = {
                val response = snServiceProvider
                    .apolloClient
                    .query(LoanDetailsQuery(Input.fromNullable(loanId.guid)))
                    .awaitApolloResponse()
                val fragment = response.data?.loan?.fragments?.fullLoanFragment
                val loanData = fragment?.let { Loan.Local(LoanResponseMapper(it)) }
                mutableLoanState.updateValue(loanData)
                mutableLoanDetailsState.updateValue(response.toLoanDetails())
            },
            onError = ::handleLoanLoadError)
    }

    // Loan letters
    fun loadLoanLetters(loanId: LoanId) {
        // Missing letter data publishes an empty list, not null. Observers therefore see null only
        // before the first successful load.
        tryLaunch(
            context = Dispatchers.Default,
            block = {
                val response = snServiceProvider
                    .apolloClient
                    .query(LoanLettersQuery(loanId.guid))
                    .awaitApolloResponse()
                val loanLetters = mutableListOf<LoanLetter>()
                val fragment = response.data?.loanLetters
                fragment?.let {
                    // Null author name, subtitle, subject, guid and url each become empty strings.
                    // The url is stored in the letter's type field.
                    for (loanLetter in it) {
                        loanLetters
                            .add(
                                LoanLetter(
                                    sender = loanLetter.author?.name ?: "",
                                    createdAt = loanLetter.createdAt,
                                    dueAt = loanLetter.dueAt,
                                    title = loanLetter.title,
                                    preview = loanLetter.subtitle ?: "",
                                    subject = loanLetter.subject ?: "",
                                    guid = loanLetter.guid ?: "",
                                    type = loanLetter.url ?: ""))
                    }
                }
                mutableLoanLetters.updateValue(loanLetters)
            },
            onError = { handleError(it) })
    }
}
