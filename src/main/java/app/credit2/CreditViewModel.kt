/*
 * Loads a loan's borrower and co-borrower for credit authorization, and sends credit-auth
 * requests, consents and reminders as Apollo GraphQL calls launched in coroutines. initState must
 * run first because it sets loanGUID, which every mutation reads. Each mutation sets loading to
 * true, awaits its response, writes resultMessage (empty on success) and then sets loading back to
 * false. So observers of loading can read resultMessage once loading turns false. Borrowers are
 * exposed read-only through borrowersLiveData.
 */
package app.credit2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.borrower.Borrower
import app.loan.model.BorrowerConsentInputType
import app.loan.model.BorrowerType
import app.loan.model.ContactMethod
import app.network2.awaitApolloResponse
import app.util.LiveDataUtils
import kotlinx.coroutines.launch
import app.util.updateValue
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.R
import com.ralmetia.core.controllers.SNBaseViewModel
import unnamed.GetCreditBorrowerDetailsQuery
import unnamed.GiveCreditAuthConsentMutation
import unnamed.RequestCreditAuthMutation
import unnamed.SendCreditAuthReminderMutation

class CreditViewModel(app: Application) : SNBaseViewModel(app) {

    private val borrowers = MutableLiveData<List<Borrower>>()
    val loading = MutableLiveData<Boolean>(false)
    /**
     * Set only by initState, and every mutation reads it, so calling a mutation first throws
     * because the lateinit is still uninitialized.
     */
    lateinit var loanGUID: String
    var contactMethod: String = ""
    var description: String = ""
    var consentText: String = ""
    val borrowersLiveData: LiveData<List<Borrower>> = borrowers
    /**
     * Must be assigned before requestCreditAuth or giveCreditAuthConsent, which each send it as
     * the only borrower type in their request.
     */
    lateinit var selectedBorrowerType: BorrowerType

    init {
        GlobalApplication.component.inject(this)
    }

    fun initState(loanGuid: String) {
        this.loanGUID = loanGuid
        launch {
            val response = snServiceProvider.apolloClient.query(
                GetCreditBorrowerDetailsQuery(loanGuid)
            ).awaitApolloResponse()

            val data = response.data
            // If the data, loan, borrower or its fragment is missing, this yields null instead of
            // failing.
            val borrower = data?.let { data1 ->
                data1.loan?.borrower?.fragments?.creditLoanBorrowerFragment?.let { fragment ->
                    Borrower.create(
                        fragment, BorrowerType.BORROWER, data1.creditState.borrowerAuthorizationState.authorizationState
                    )
                }
            }
            val coBorrower = data?.let { data1 ->
                data1.loan?.co_borrower?.fragments?.creditLoanBorrowerFragment?.let { fragment ->
                    Borrower.create(
                        fragment, BorrowerType.CO_BORROWER, data1.creditState.coBorrowerAuthorizationState?.authorizationState
                    )
                }
            }
            // listOfNotNull drops whichever entry is absent, so the list holds zero, one or two
            // borrowers, with the borrower before the co-borrower.
            borrowers.updateValue(listOfNotNull(borrower, coBorrower))
        }
    }

    fun requestCreditAuth(description: String) {
        // loading is raised before the coroutine starts, so progress can show at once. It is
        // cleared only after resultMessage is written.
        loading.updateValue(true)
        launch {
            val response = snServiceProvider.apolloClient.mutate(
                RequestCreditAuthMutation(
                    loanGUID,
                    listOf(selectedBorrowerType),
                    description
                )
            ).awaitApolloResponse()

            val data = response.data
            // An empty resultMessage means success. Otherwise it holds the first reported error as
            // text, or a generic message when no error is reported.
            resultMessage = if (data?.creditAuthRequest?.success != true) {
                response.errors?.firstOrNull()?.toString() ?: getString(R.string.unknown_error)
            } else ""
            loading.updateValue(false)
        }
    }

    var resultMessage: String = ""
    lateinit var retryMethod: () -> Unit
    lateinit var reportType: String
    private fun parseContactType(): ContactMethod {
        // The match is exact and case-sensitive, so the initial empty string or "Phone" both map
        // to UNKNOWN__.
        return when (contactMethod) {
            "phone" -> ContactMethod.PHONE
            "mail" -> ContactMethod.MAIL
            "face_to_face" -> ContactMethod.FACE_TO_FACE
            else -> ContactMethod.UNKNOWN__
        }
    }

    fun giveCreditAuthConsent() {
        loading.updateValue(true)
        launch {
            val response = snServiceProvider.apolloClient.mutate(
                GiveCreditAuthConsentMutation(
                    loanGUID,
                    listOf(BorrowerConsentInputType(selectedBorrowerType, parseContactType()))
                )
            ).awaitApolloResponse()

            val data = response.data
            resultMessage = if (data?.creditAuthorizationConsent?.success != true) {
                response.errors?.firstOrNull()?.toString() ?: getString(R.string.unknown_error)
            } else ""
            loading.updateValue(false)
        }
    }

    fun sendCreditAuthReminder() {
        loading.updateValue(true)
        launch {
            val response = snServiceProvider.apolloClient.mutate(
                SendCreditAuthReminderMutation(loanGUID)
            ).awaitApolloResponse()

            val data = response.data

            resultMessage = if (data?.creditAuthReminder?.success != true) {
                response.errors?.firstOrNull()?.toString() ?: getString(R.string.unknown_error)
            } else ""
            loading.updateValue(false)
        }
    }

    fun updateBorrower(borrower: Borrower) {
        val current = borrowers.value
        if (current != null) {
            // The borrower with the same id is updated in place, not replaced in the list. With no
            // list yet or no match, nothing is updated, but LiveDataUtils.refresh is still called.
            val x: Borrower? = current.firstOrNull{it.id == borrower.id}
            x?.update(borrower)
        }
        LiveDataUtils.refresh(borrowers)
    }

    companion object
}
