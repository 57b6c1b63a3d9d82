/*
 * Loads a loan's document data through several GraphQL queries and publishes each result as a list
 * of DocFolder entries in one shared LiveData. It also renames or removes a document folder and
 * edits that list locally, and it checks, stores and observes the borrower context. The loanId,
 * loanAppId, borrowerId and docFolderId fields must be set before the queries run, because each
 * query reads them when it is called. All four loaders write to the same list, so whichever
 * request finishes last decides what observers see.
 */
package app.loans2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.resources.R
import app.documents.LoanRequestUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import livedata.mutableLiveData
import app.loan.DocFolder
import app.loans.LoanAppsRepository
import app.logging.Logger
import app.mapper.mapDetailsBody
import app.mapper.mapDetailsItems
import app.mapper.mapDetailsSections
import app.mapper.mapDetailsWithTasks
import app.mapper.toBorrowerContext
import borrower.BorrowerContext
import app.network2.awaitApolloResponse
import repository.BorrowerContextRepository
import app.toast.ToastHelper
import unnamed.LoanContextQuery as BorrowerContextQuery
import unnamed.DocsInFolderQuery
import unnamed.LoanDetailsLoanDocumentsQuery
import unnamed.LoanDetailsQuery
import unnamed.LoanProgressQuery
import app.util.LiveDataUtils
import app.util.tryLaunch

class NewLoanDetailsViewModel(app: Application) : SNBaseViewModel(app) {
    @javax.inject.Inject lateinit var loanAppsRepository: LoanAppsRepository
    @javax.inject.Inject lateinit var toaster: ToastHelper
    @javax.inject.Inject lateinit var loanRequestUtils: LoanRequestUtils

    init {
        // Injection runs in the constructor so the lateinit repository, toaster and request
        // helpers are filled before any method can read them.
        GlobalApplication.component.inject(this)
    }

    var loanId: String? = null

    var borrowerId: String? = null
    var loanAppId: String? = null
    var docFolderId: String? = null
    /**
     * The list is written by every loader and by removeDoc and insertDocsAfter, and is exposed
     * only read-only through docsLiveData.
     */
    private val docs = MutableLiveData<List<DocFolder>>()
    val docsLiveData: LiveData<List<DocFolder>> = docs
    /**
     * This is set to true only after a folder removal completes, and never to false here.
     */
    val folderRemoved = MutableLiveData<Boolean>()
    val folderName = MutableLiveData<String>()
    val borrowerContextRepository = BorrowerContextRepository.create(app)
    val borrowerContextValid: MutableLiveData<Boolean> = mutableLiveData()
    /**
     * Callers can observe and post to this LiveData, but only this class can replace the instance.
     */
    var borrowerContext: MutableLiveData<BorrowerContext> = mutableLiveData()
        private set

    /**
     * Queries the documents in folder docFolderId for the current loan, borrower and loan app.
     */
    fun getDocsInFolder() {
        tryLaunch(Dispatchers.IO, {
            val response = snServiceProvider.apolloClient.query(
                    DocsInFolderQuery(
                            Input.fromNullable(docFolderId),
                            Input.fromNullable(loanId),
                            Input.fromNullable(borrowerId),
                            Input.fromNullable(loanAppId))
            ).awaitApolloResponse()
            val mapped = response.mapDetailsItems()
            LiveDataUtils.setValue(docs, mapped)
        },
                {
                    // On failure the list is set to empty, so observers drop whatever an earlier
                    // load showed instead of keeping stale entries.
                    handleError(it)
                    LiveDataUtils.setValue(docs, emptyList())
                    LiveDataUtils.refresh(docs)
                })
    }

    /**
     * Builds the list from the loan details query, with the details mapped together with their
     * tasks.
     */
    fun getLoanDetails() {
        tryLaunch(Dispatchers.IO, {
            val response = snServiceProvider.apolloClient.query(
                    LoanDetailsQuery(
                            Input.fromNullable(loanId),
                            Input.fromNullable(loanAppId),
                            Input.fromNullable(borrowerId))
            ).awaitApolloResponse()
            val mapped = response.mapDetailsWithTasks()
            LiveDataUtils.setValue(docs, mapped)
        },
                {
                    handleError(it)
                    LiveDataUtils.setValue(docs, emptyList())
                    LiveDataUtils.refresh(docs)
                })
    }

    /**
     * A null loanAppId is sent as an empty string here, unlike getDocsInFolder and getLoanDetails,
     * which pass it through as it is.
     */
    fun getLoanProgress() {
        tryLaunch(Dispatchers.IO, {
            val response = snServiceProvider.apolloClient.query(
                    LoanProgressQuery(
                            Input.fromNullable(loanId),
                            Input.fromNullable(loanAppId ?: ""))
            ).awaitApolloResponse()
            val mapped = response.mapDetailsBody()
            LiveDataUtils.setValue(docs, mapped)
        }, {
            handleError(it)
            LiveDataUtils.setValue(docs, emptyList())
            LiveDataUtils.refresh(docs)
        })

    }

    /**
     * Fills the list from the loan documents query, mapped into sections, and uses the same
     * empty-list error path as the other loaders.
     */
    fun getQuaviVo() {
        tryLaunch(Dispatchers.IO, {
            val response = snServiceProvider.apolloClient.query(
                    LoanDetailsLoanDocumentsQuery(
                            Input.fromNullable(loanId),
                            Input.fromNullable(loanAppId ?: ""))
            ).awaitApolloResponse()
            val mapped = response.mapDetailsSections()
            LiveDataUtils.setValue(docs, mapped)
        },
                {
                    handleError(it)
                    LiveDataUtils.setValue(docs, emptyList())
                    LiveDataUtils.refresh(docs)
                })
    }


    /**
     * The shown folder list is not changed here; callers learn of success only through
     * folderRemoved. A failure logs the error and shows a toast.
     */
    fun removeDocFolder() {
        tryLaunch(Dispatchers.IO,
                {
                    val deferred = loanRequestUtils.removeDocFolder(docFolderId ?: "")
                    deferred.await()
                    LiveDataUtils.setValue(folderRemoved, true)
                },
                {
                    Logger.log(it)
                    toaster.showShortToast(getString(R.string.problem_removing_folder))
                })
    }

    /**
     * Works on a copy, so observers receive a new list instance. Every entry with a matching id is
     * removed, so duplicates all go; for example, [a, b, c] without b becomes [a, c]. An unknown
     * id leaves the contents unchanged.
     */
    fun removeDoc(id: String) {
        val docsFilterd = ArrayList<DocFolder>()
        docsFilterd.addAll(docs.value ?: emptyList())
        docsFilterd.removeAll { doc -> doc.id == id }
        LiveDataUtils.setValue(docs, docsFilterd)
        LiveDataUtils.refresh(docs)
    }

    /**
     * folderName is updated only after the rename request completes, so observers never see a name
     * the server rejected.
     */
    fun renameDocFolder(name: String) {
        tryLaunch(Dispatchers.IO,
                {
                    val deferred = loanRequestUtils.renameDocFolder(docFolderId ?: "", name)
                    deferred.await()
                    LiveDataUtils.setValue(folderName, name)
                },
                {
                    Logger.log(it)
                    toaster.showShortToast(getString(R.string.problem_renaming_folder))
                })
    }

    /**
     * The parent is the first entry with a matching id. For example, [a, b, c] with id b and list
     * [x, y] becomes [a, b, x, y, c]. If no entry matches, find gives null and indexOf(null) gives
     * -1, so the new entries are added at the front.
     */
    fun insertDocsAfter(id: String, list: List<DocFolder>) {
        val docsFilterd = ArrayList<DocFolder>()
        docsFilterd.addAll(docs.value ?: emptyList())
        //find index of parent doc
        val parent = docsFilterd.find { doc -> doc.id == id }
        val parentIndex = docsFilterd.indexOf(parent)
        //set all docs as siblings after parent
        docsFilterd.addAll(parentIndex + 1, list)
        LiveDataUtils.setValue(docs, docsFilterd)
        LiveDataUtils.refresh(docs)
    }

    /**
     * Only one id is sent: the loan id when the stored context is a LOAN, the loan-app id when it
     * is a LOAN_APP, and neither for any other type or a null context.
     */
    fun checkValidBorrowerContext() {
        baseTryLaunch {
            val response = snServiceProvider.apolloClient.query(
                    BorrowerContextQuery(
                            Input.fromNullable(userPermissions.getUser().guid),
                            if (borrowerContext.value?.type == BorrowerContext.BorrowerContextType.LOAN) Input.fromNullable(borrowerContext.value?.id
                                    ?: "") else Input.absent(),
                            if (borrowerContext.value?.type == BorrowerContext.BorrowerContextType.LOAN_APP) Input.fromNullable(borrowerContext.value?.id
                                    ?: "") else Input.absent()
                    )
            ).awaitApolloResponse()
            val bc = (response.toBorrowerContext())
            // A query that maps to no context marks the context invalid but leaves the stored and
            // published context as it was.
            if (bc == null) {
                LiveDataUtils.setValue(borrowerContextValid, false)
            } else {
                // The context is saved before it is published, so the repository already holds the
                // new value when observers react to the valid flag.
                borrowerContextRepository.save(bc)
                LiveDataUtils.setValue(borrowerContext, bc)
                LiveDataUtils.setValue(borrowerContextValid, true)
            }
        }
    }

    /**
     * Only saves the context; the borrowerContext LiveData is not set here.
     */
    fun updateBorrowerContext(borrowerContext: BorrowerContext) {
        launch {
            borrowerContextRepository.save(borrowerContext)
        }
    }

    /**
     * Does nothing without access. Otherwise it waits for the refresh to finish before reading the
     * multi loan apps, and the result of that read is discarded.
     */
    fun updateStoredLoansAndLoanApps() {
        if (userPermissions.hasAccess()) {
            baseTryLaunch(Dispatchers.Default) {
                val deferred = loanAppsRepository.refresh()
                deferred.await()
                loanAppsRepository.getMultiLoanApps()
            }
        }
    }

    fun getBorrowerContext() {
        baseTryLaunch {
            // Each context the repository flow emits is copied into borrowerContext for as long as
            // the launched coroutine keeps collecting.
            borrowerContextRepository.contextFlow().collectLatest { loadSummary ->
                LiveDataUtils.setValue(borrowerContext, loadSummary)
            }
        }
    }
}
