/*
 * Loads one loan's detail for the screen and publishes it as LiveData: a loading flag, the
 * app-user contact, a subtitle count and the list rows. loadLoanDetails takes one of three paths.
 * It loads the selected LoanId through loanRequestUtils, or, from the session's current contact,
 * loads an app user's contact and then its documents, or a servicer's assignments. Every path ends
 * in applyLoanData or replaceAssignments, which set selectedItem and clear refreshing, so later
 * reject, remove and rename calls target the loan last applied. Each subscription is handed to
 * addDisposable.
 */
package app.loan

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contacts2.CacheInserter
import app.contacts2.ConnectivityFilter
import app.contacts2.ContactsRepository
import app.contacts3.Contact
import app.contacts3.ContactType
import app.core.SessionStorage
import app.documents.AssignmentProvider
import app.documents.LetterRepository
import app.documents.LoanRequestUtils
import app.forms.FormRequestRepository
import app.loan.ListItem.AssignmentItem
import app.loan.ListItem.FolderItem
import app.loan.ListItem.FormItem
import app.loan.ListItem.Placeholder
import app.logging.Logger
import app.toast.ToastHelper
import app.util.LiveDataUtils.refresh
import app.util.LiveDataUtils.setValue
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.appresources.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Document edits reload through loadLoanDetails(false) on success. Folder edits only flip
 * folderRemoved or folderRenamed for observers.
 */
class LoanDetailViewModel(app: Application) : SNBaseViewModel(app) {
    @Inject
    lateinit var loanRequestUtils: LoanRequestUtils
    @Inject
    lateinit var formRequestRepository: FormRequestRepository
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var toaster: ToastHelper
    @Inject
    lateinit var contactsRepository: ContactsRepository
    @Inject
    lateinit var assignmentProvider: AssignmentProvider
    @Inject
    lateinit var letterRepository: LetterRepository

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading
    private val _loanRequest = MutableLiveData<Contact.AppUser>()
    val loanRequest: LiveData<Contact.AppUser>
        get() = _loanRequest
    private val _assignments = MutableLiveData<List<ListItem>>()
    val assignments: LiveData<List<ListItem>>
        get() = _assignments
    /**
     * Shows an ellipsis until the first count is formatted.
     */
    private val _subtitle = MutableLiveData<String>().apply {
        value = app.getString(R.string.ellipsis)
    }
    val subtitle: LiveData<String>
        get() = _subtitle
    val documentRemoved = MutableLiveData<Boolean>()
    val rejected = MutableLiveData<Boolean>()
    val folderRemoved = MutableLiveData<Boolean>()
    val folderRenamed = MutableLiveData<Boolean>()

    /**
     * Set by callers, never read in this class.
     */
    var selectedContact: Assignment? = null
    var filterText: String? = null
    var flagged: Boolean = false

    /**
     * Default for loadLoanDetails' forceRefresh; applyLoanData and replaceAssignments reset it to
     * false.
     */
    var refreshing = false
    /**
     * When non-null, loadLoanDetails loads this loan directly instead of going through the session
     * contact.
     */
    var selectedItem: LoanId? = null
    var parentGuid: String? = null
    /**
     * Permission snapshot taken at construction, compared with the live permission in
     * applyLoanData.
     */
    var canEdit = false

    val currentLoanRequest: Contact.AppUser?
        get() = loanRequest.value

    init {
        // Injection runs before anything else so the lateinit repositories exist before any load
        // call.
        GlobalApplication.component.inject(this)
        canEdit = userPermissions.canEdit()
    }

    /**
     * A null loanData still clears loading and sets the subtitle to zero of zero, but leaves rows,
     * selectedItem and refreshing untouched.
     */
    private fun applyLoanData(loanData: LoanDetails2?) {
        setLoading(false)
        // Both counts take the live edit permission; with 3 active of 5 total, basic_divided_count
        // is formatted with arguments 3 and 5.
        val totalCount = loanData?.totalCount(userPermissions.canEdit()) ?: 0
        val activeCount = loanData?.activeCount(userPermissions.canEdit()) ?: 0
        val text = getApplication<Application>().getString(R.string.basic_divided_count, activeCount, totalCount)
        setValue(_subtitle, text)
        loanData?.appUser?.let {
            setValue(_loanRequest, it)
            refresh(_loanRequest)
        }

        val forms = loanData?.forms?.map { FormItem(it) }.orEmpty()
        // A var because it is replaced below by the permission-dependent row list.
        var assignmentItems: List<ListItem> =
            loanData?.disclosurePackages?.map { it.userAssignments }
                ?.flatten()
                ?.map { AssignmentItem(it) }
                .orEmpty()
        val otherAssignments =
            loanData?.disclosurePackages?.map { it.otherAssignments }
                ?.flatten()
                ?.map { AssignmentItem(it) }
                .orEmpty()

        val folders = loanData?.folders?.map { FolderItem(it) }.orEmpty()

        val items = mutableListOf<ListItem>()
        var everyoneHasScanner: Boolean = false

        // The Placeholder row is also added when the loan has at least one document request, even
        // if the user lacks the scanner feature.
        if(loanData?.loan is Loan)
            everyoneHasScanner = (loanData?.loan as Loan).documentRequests.isNotEmpty()
        // display the "add document" option only if the user has a scanner or if all users have a scanner
        if (userHasScanner() || everyoneHasScanner) {
            items.add(Placeholder())
        }

        // the layout depends on the permission captured at creation and on the current one
        assignmentItems =
            if (canEdit) {
                // Snapshot and live both true gives forms, user assignments, folders and
                // placeholder. Snapshot true but live false gives user assignments only. Snapshot
                // false but live true gives other assignments only.
                if (userPermissions.canEdit()) forms + assignmentItems + folders + items else assignmentItems
            } else {
                if (userPermissions.canEdit()) otherAssignments else forms + otherAssignments + folders + items
            }

        if (loanData != null) {
            refreshing = false
            // Remembering the loan's spec routes the next loadLoanDetails through the direct loan
            // branch.
            selectedItem = if (loanData.loan == null) null else loanData.loan!!.loanSpec
            setValue(_assignments, assignmentItems)
        }
    }

    private fun userHasScanner(): Boolean {
        return userPermissions.hasFeature("user_has_scanner")
    }

    private fun setLoading(value: Boolean) {
        // Skips the write when unchanged, so observers see no repeated value.
        if (_loading.value != value) setValue(_loading, value)
    }

    /**
     * The default is read at call time, so a pending refresh forces a fresh fetch.
     */
    fun loadLoanDetails(forceRefresh: Boolean = refreshing) {
        setLoading(true)

        if (selectedItem != null) {
            val b = selectedItem?.let {
                loanRequestUtils.loadLoan(it, forceRefresh)
                    .toObservable()
                    .subscribe(
                        this::applyLoanData,
                        this::logError
                    )
            }
            addDisposable(b!!)
        } else {
            val loanId = sessionStorage.currentContactId()
            // Only APP_USER and SERVICER load anything; for other contact types the loading flag
            // stays true.
            if (loanId.type == ContactType.APP_USER) {
                val contactSource: Observable<Contact.AppUser>
                // An empty source completes without emitting, so neither callback runs.
                if (loanId.id.isNullOrBlank()) contactSource = Observable.empty()
                else {
                    // ConnectivityFilter, given forceRefresh and the repository, decides whether
                    // the cache is consulted; flatMapMaybe yields zero or one cached contact.
                    val localSource = Observable.just(loanId).filter(
                        ConnectivityFilter(
                            forceRefresh,
                            contactsRepository
                        )
                    ).flatMapMaybe(contactsRepository.cache::fetch)

                    val remoteSource = contactsRepository.loadContactList(listOf(loanId), forceRefresh)
                        .flattenAsObservable { it }

                    // The cached contact is emitted before the remote one. distinctUntilChanged
                    // drops a remote result equal to the cached one, so its documents are not
                    // loaded twice. Work runs on the io scheduler and results arrive on the main
                    // thread.
                    contactSource = Observable.concat(localSource, remoteSource).filter(LoanRequestFilter())
                        .ofType(Contact.AppUser::class.java).distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }

                val b =
                    contactSource.subscribe(
                        { contact ->
                            setValue(_loanRequest, contact)
                            // Each distinct contact starts its own document load, whose folder
                            // items feed applyLoanData along with the contact.
                            addDisposable(loanRequestUtils.loadDocuments(contact).subscribe(
                                { folderItems -> applyLoanData(LoanDetails2(null, null, null, folderItems, contact)) },
                                { err -> logError(err) })) },
                        { err -> logError(err) }
                    )

                addDisposable(b)
            } else if (loanId.type == ContactType.SERVICER) {
                // Servicer data bypasses applyLoanData and its permission layout.
                val b = assignmentProvider.getAssignments(forceRefresh).subscribe(
                    { items -> replaceAssignments(items) },
                    this::logError
                )
                addDisposable(b)
            }
        }
    }


    /**
     * With 4 assignments of which 1 is complete, the subtitle is formatted with 1 and 4. Clearing
     * selectedItem sends the next load back through the session contact.
     */
    fun replaceAssignments(assignments: List<Assignment>) {
        setLoading(false)
        val total = assignments.size
        val completed = assignments.count { it.isComplete() }
        val text = getApplication<Application>().getString(R.string.basic_divided_count, completed, total)
        setValue(_subtitle, text)
        val assignmentItems = assignments.map { AssignmentItem(it) }
        refreshing = false
        selectedItem = null
        setValue(_assignments, assignmentItems)
    }

    fun rejectDocument(docGuid: String?, rejectionMessage: String) {
        // Acts on whatever loan selectedItem holds; on success it flags rejected and reloads
        // without forcing.
        val b = loanRequestUtils.rejectDocument(selectedItem, docGuid, rejectionMessage).subscribe(
            {
                setValue(rejected, true)
                loadLoanDetails(false)
            },
            { err ->
                Logger.logError(err)
                toaster.showShortToast(getString(R.string.error_rejecting_document))
            })
        addDisposable(b)
    }

    fun removeDocument(docGuid: String) {
        val b = loanRequestUtils.removeDocument(selectedItem, docGuid).subscribe(
            {
                toaster.showLongToast(getString(R.string.document_removed))
                // The reload is asynchronous, so documentRemoved is set before the new rows
                // arrive.
                loadLoanDetails(false)
                documentRemoved.value = true
            },
            { err ->
                Logger.logError(err)
                toaster.showLongToast(getString(R.string.problem_removing_document))
            })
        addDisposable(b)
    }

    /**
     * Shared error sink for load paths. It passes the error to handleError, ends the loading state
     * and shows a generic loading toast.
     */
    fun logError(err: Throwable) {
        handleError(err)
        setLoading(false)
        toaster.showShortToast(getString(R.string.problem_loading_loan))
    }

    fun deleteFolder(docFolderGuid: String) {
        // Success only signals folderRemoved; the list is not reloaded here.
        val b = loanRequestUtils.removeDocFolder(docFolderGuid).subscribe(
            {
                folderRemoved.value = true
            },
            { err ->
                Logger.logError(err)
                toaster.showShortToast(getString(R.string.problem_removing_folder))
            })
        addDisposable(b)
    }

    fun renameDocument(docGuid: String, name: String) {
        val b = loanRequestUtils.renameDocument(selectedItem, docGuid, name).subscribe(
            {
                toaster.showLongToast(getString(R.string.document_renamed))
                // Reloads the rows so the new name shows up.
                loadLoanDetails(false)
            },
            {
                toaster.showLongToast(getString(R.string.problem_renaming_document))
            }
        )
        addDisposable(b)
    }



    fun renameFolder(docFolderGuid: String, name: String){
        // Like deleteFolder, success only signals folderRenamed for observers.
        val b = loanRequestUtils.renameDocFolder(docFolderGuid, name).subscribe(
            {
                folderRenamed.value = true
            },
            { err ->
                Logger.logError(err);
                toaster.showShortToast(getString(R.string.problem_renaming_folder));
            }
        )
        addDisposable(b)
    }

    /**
     * Lets only app-user contacts through, so the later ofType cast never drops an emission.
     */
    private class LoanRequestFilter : Predicate<Contact> {
        override fun test(contact: Contact): Boolean {
            return contact is Contact.AppUser
        }
    }

    /** The title new uploads take in place of their own (a restricted folder's name), or the folder picked. */
    var selectedGuid: String? = null

}
