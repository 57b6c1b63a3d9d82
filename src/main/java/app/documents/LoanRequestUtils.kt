package app.documents

import app.core.UserPermissions
import app.forms.FormRequestRepository
import app.loan.LoanId
import app.loans.LoanRepository
import app.network.ApiClient
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import requests.RequestManager

/**
 * Requests on a loan's documents (reject, remove, rename). Each change drops the loan from the
 * loan cache once the server has taken it, so the next load of the loan shows the change.
 */
class LoanRequestUtils(
    private val apiClient: ApiClient,
    private val loanRepository: LoanRepository,
    private val formRequestRepository: FormRequestRepository,
    private val requestManager: RequestManager,
    private val userPermissions: UserPermissions
) {

    /** Rejects the document [docGuid], telling its uploader [message]; nothing is sent without a guid. */
    fun rejectDocument(loanId: LoanId?, docGuid: String?, message: String): Completable {
        if (docGuid.isNullOrBlank()) {
            return Completable.error(IllegalArgumentException("No document to reject"))
        }
        return onServer(apiClient.snService.rejectDoc(docGuid, message), loanId)
    }

    fun rejectLoanDoc(loanId: LoanId?, docGuid: String?, message: String): Completable =
        rejectDocument(loanId, docGuid, message)

    fun removeDocument(loanId: LoanId?, docGuid: String): Completable =
        onServer(apiClient.snService.deleteDocument(docGuid), loanId)

    fun renameDocument(loanId: LoanId?, docGuid: String, name: String): Completable =
        onServer(apiClient.snService.renameDocument(docGuid, name), loanId)

    /** Runs [call] off the main thread, then forgets the cached [loanId]; results arrive on the main thread. */
    private fun onServer(call: Completable, loanId: LoanId?): Completable =
        call.andThen(loanId?.let { loanRepository.removeLoan(it) } ?: Completable.complete())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
