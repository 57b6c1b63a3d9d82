package app.documents

import app.core.UserPermissions
import app.forms.FormRequestRepository
import app.contacts3.Contact
import app.loan.AbstractLoan
import app.loan.DisclosurePackage
import app.loan.Document
import app.loan.Folder
import app.loan.LoanDetails2
import app.loan.LoanDocFolderMapper
import app.loan.LoanId
import app.loan.LoanRequirementRequest
import app.loan.LoanType
import app.loans.LoanRepository
import app.network.ApiClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import requests.RequestManager
import unnamed.LoanDocFoldersForAppUserQuery
import unnamed.LoanDocFoldersForLoanQuery
import unnamed.LoanDocQuery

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

    /**
     * The loan [loanId] with what it asks for: its disclosure packages and its document folders
     * (the folders the loan record lists when the folder query finds none). [forceRefresh] skips
     * the stored copies of the loan.
     */
    fun loadLoan(loanId: LoanId, forceRefresh: Boolean): Maybe<LoanDetails2> =
        loanRepository.getLoan<AbstractLoan>(loanId, forceRefresh)
            .flatMap { loan ->
                Maybe.zip(
                    disclosurePackages(loan.loanSpec),
                    loanFolders(loan.loanSpec),
                    BiFunction<List<DisclosurePackage>, List<Folder>, LoanDetails2> { packages, folders ->
                        LoanDetails2(loan, null, packages, folders.ifEmpty { loan.pages }, loan.paymentInfo)
                    })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The document folders of the app user [user] (a borrower, with or without a loan). */
    fun loadDocuments(user: Contact.AppUser): Single<List<Folder>> =
        Rx2Apollo.from(apiClient.apolloClient.query(LoanDocFoldersForAppUserQuery(Input.fromNullable(user.id.guid))))
            .map { response ->
                response.data?.appUser?.loanDocFolders.orEmpty().filterNotNull()
                    .map { LoanDocFolderMapper.map(it.fragments.loanDocFolderFragment) }
            }
            .first(emptyList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The document [docGuid]; empty when there is no guid or the backend knows no such document. */
    fun getDocument(docGuid: String?): Maybe<Document> {
        if (docGuid.isNullOrBlank()) return Maybe.empty()
        return Rx2Apollo.from(apiClient.apolloClient.query(LoanDocQuery(Input.fromNullable(docGuid))))
            .firstElement()
            .flatMap { response ->
                response.data?.document?.fragments?.loanDocFragment?.let { Maybe.just(Document.fragmentMapper(it)) }
                    ?: Maybe.empty()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** Asks the borrowers of the loan [loanId] for a document, as [request] names and describes it. */
    fun addLoanRequest(loanId: LoanId, request: LoanRequirementRequest): Completable =
        onServer(apiClient.snService.requestDocument(loanId.guid, request), loanId)

    /** The disclosure packages of a loan; a loan app has none. */
    private fun disclosurePackages(loanId: LoanId): Maybe<List<DisclosurePackage>> =
        if (loanId.type == LoanType.LOAN_APP) Maybe.just(emptyList())
        else apiClient.snService.getDisclosures(loanId.guid).map { it.packages }.defaultIfEmpty(emptyList())

    /** The document folders of a loan, by the folder query. */
    private fun loanFolders(loanId: LoanId): Maybe<List<Folder>> =
        Rx2Apollo.from(apiClient.apolloClient.query(LoanDocFoldersForLoanQuery(Input.fromNullable(loanId.guid))))
            .map { response ->
                response.data?.loan?.loan_doc_folders.orEmpty().filterNotNull()
                    .map { LoanDocFolderMapper.map(it.fragments.loanDocFolderFragment) }
            }
            .first(emptyList())
            .toMaybe()

    /** Runs [call] off the main thread, then forgets the cached [loanId]; results arrive on the main thread. */
    private fun onServer(call: Completable, loanId: LoanId?): Completable =
        call.andThen(loanId?.let { loanRepository.removeLoan(it) } ?: Completable.complete())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Asks for a document in a new folder, on the loan [loanID] or the loan app [condId]; the
     * cached loan or loan app is dropped once the server has taken it.
     */
    fun addDocRequest(
        loanID: String?,
        title: String,
        desc: String?,
        condId: String?,
        displayReq: String,
        isInternal: Boolean,
        isVisTopApplicants: Boolean
    ): Completable {
        val cached = loanID?.let { LoanId(LoanType.LOAN, it) } ?: condId?.let { LoanId(LoanType.LOAN_APP, it) }
        return onServer(
            apiClient.snService.addDocRequest(loanID, condId, title, desc, displayReq, isInternal, isVisTopApplicants),
            cached)
    }

    /** Deletes the document folder [docFolderGuid] with the documents in it. */
    fun removeDocFolder(docFolderGuid: String): Completable =
        onServer(apiClient.snService.deleteDocFolder(docFolderGuid), null)

    /** Gives the document folder [docFolderGuid] the name [name]. */
    fun renameDocFolder(docFolderGuid: String, name: String): Completable =
        onServer(apiClient.snService.renameDocFolder(docFolderGuid, name), null)
}
