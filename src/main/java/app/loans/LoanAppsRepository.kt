/*
 * Coordinates loan applications between the backend service, a GraphQL client and several local
 * caches. Save requests run through a single-threaded pipeline built in init: each request is
 * sent, stored, and then followed by a status sync. Reads such as getLoanForm check the in-memory
 * form cache before the network. Every server response passes through store, which publishes
 * editability, caches the form and saves the loan through LoanRepository. editableStream is shared
 * state read by getEditable and replaced by resetEditableStream, and getMultiLoanApps and refresh
 * rebuild the stored loan lists, history counts and borrower contacts.
 */
package app.loans

import android.util.Pair
import app.cache.InMemoryFormCache
import app.cache.InMemoryLoanCache
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.JsonKeys
import com.ralmetia.core.exceptions.NotConnectedException
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts2.ContactsCache
import app.contacts2.ContactsMetaStore
import app.forms.FormData
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io
import io.reactivex.schedulers.Schedulers.single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import app.loan.AbstractLoan
import app.loan.HistorySource
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanAppResponse
import app.loan.LoanAppReturnRequest
import loan.LoanAppSaveRequest
import app.loan.LoanId
import app.loan.LoanParticipant
import app.loan.LoanAppStatusResponse as LoanStatus
import app.loan.LoanType
import app.loan.LoansResponse
import app.analytics.LogUtils
import app.network.ApiClient
import app.paging.ContactPageCount
import app.paging.LoanCounts
import prefs.Preferences
import unnamed.LoanAppsQuery
import unnamed.ServicerProfileQuery
import unnamed.passThrough
import unnamed.toItems
import app.core.SessionStorage
import app.core.UserPermissions
import app.documents.ResponseCache
import app.util.logObservable
import app.util.logObservableError

class LoanAppsRepository(
  private val app: GlobalApplication,
  private val loansRepository: LoanRepository,
  private val inMemoryFormCache: InMemoryFormCache,
  private val snServiceProvider: ApiClient,
  private val userPermissions: UserPermissions,
  private val loanAppStatusCache: ResponseCache,
  private val sessionStorage: SessionStorage,
  private val logUtils: LogUtils,
  private val prefs: Preferences,
  private val pagedLoansHistory: LoansMetaStore,
  private val pagedContactsHistory: ContactsMetaStore,
  private val inMemoryLoanCache: InMemoryLoanCache,
  private val cache: LoanCache,
  private val contactsCache: ContactsCache
) {

  /**
   * Requests emitted here are consumed only by the pipeline subscribed in init. Consecutive
   * requests with an equal hashCode are dropped there before sending.
   */
  private val loanAppStream = PublishSubject.create<LoanAppSaveRequest>()

  /**
   * A BehaviorSubject holds one latest pair across all loans. A new getEditable subscriber
   * therefore gets a replayed value only if that pair belongs to its id.
   */
  private var editableStream: Subject<Pair<LoanId, Boolean>> = BehaviorSubject.create()

  init {
    // Save requests are handled one after another: each is sent, stored and followed by a status sync.
    // A failed request is logged and dropped, so the stream goes on with the next one.
    loanAppStream
      .observeOn(single())
      .subscribeOn(single())
      .logObservable("LOAN_APP_STREAM", "NEW SAVE REQUEST")
      .distinctUntilChanged(LoanAppSaveRequest::hashCode)
      .logObservable("LOAN_APP_STREAM", "SAVING")
      .flatMap { request ->
        (if (!app.isNetworkAvailable()) {
          // When offline the request fails at once. The error is logged and turned into an empty
          // result by onErrorResumeNext, so the outer stream stays subscribed for later requests.
          Observable.error<LoanAppResponse>(NotConnectedException())
        } else {
          sendSaveRequest(request)
        }).doOnError { logUtils.logException(it) }.onErrorResumeNext(Observable.empty())
      }
      .logObservable("LOAN_APP_STREAM", "SAVED")
      .logObservableError("LOAN_APP_STREAM", "ERROR")
      .flatMapCompletable { syncLoanApp(it.loanApp.loanId).doOnError { e -> logUtils.logException(e) }.onErrorComplete() }
      .subscribe({ }, { logUtils.logException(it) })
  }

  /**
   * Emits the stored response, not the raw one, because it flatMaps into store. A save whose local
   * persist yields nothing therefore emits nothing and skips the following sync.
   */
  private fun sendSaveRequest(request: LoanAppSaveRequest): Observable<LoanAppResponse> =
    snServiceProvider.snService
      .saveLoanApp(request.id, request.body)
      .flatMapMaybe(::store)

  fun getLoanForm(id: LoanId?, forceReload: Boolean): Maybe<FormData> {
    // A null id falls back to the loan id held in the status cache under the null key. If that is
    // also missing, the form id becomes an empty string.
    val formId = id?.guid ?: loanAppStatusCache.get(id)?.loanId?.guid.orEmpty()

    // The cached form is skipped when a reload is forced while online.
    val memory = Maybe.defer { inMemoryFormCache[formId]?.let { Maybe.just(it) } ?: Maybe.empty() }
      .filter { !forceReload || !app.isNetworkAvailable() }

    // Network results are not written to inMemoryFormCache here. Only store fills that cache.
    val network = snServiceProvider.snService.requestLoanApp(formId)
      .doOnSuccess { }
      .map { it.form }

    // concat subscribes to the network source only after memory completes empty, and firstElement
    // keeps the first hit. A cached form therefore prevents any request unless the filter above
    // removed it.
    return Maybe.concat(memory, network)
      .firstElement()
      .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * The form is always looked up without a forced reload and with the unresolved id. A fresh app
   * can thus be paired with a cached form.
   */
  fun getLoanAppWithForm(id: LoanId?, forceReload: Boolean): Maybe<LoanAppResponse> =
    getLoanApp(id, forceReload)
      .flatMap { loanApp ->
        getLoanForm(id, false)
          .map { form -> LoanAppResponse(loanApp, form) }
      }
      .subscribeOn(io())
      .observeOn(mainThread())

  fun getLoanApp(id: LoanId?, forceReload: Boolean): Maybe<LoanApp> {
    val resolvedId = id ?: loanAppStatusCache.get(id)?.loanId
    return if (resolvedId == null) {
      // With no id and no cached status, the app is loaded with a null id. A status sync is then
      // started and left running, and its Completable is not returned to the caller.
      loansRepository.loadLoanAppFromService(null)
        .doOnSuccess { syncLoanApp(id).subscribe() }
    } else {
      // Memory, disk and network lookups are combined by the repository.
      loansRepository.getLoan<LoanApp>(resolvedId, forceReload)
    }
  }

  /**
   * Fails immediately when offline. Otherwise the returned app is persisted before it is emitted.
   */
  fun returnLoanApp(id: LoanId, message: String, msgId: Int): Maybe<LoanApp> {
    if (!app.isNetworkAvailable()) {
      return Maybe.error(NotConnectedException())
    }

    return snServiceProvider.snService.returnLoanApp(LoanAppReturnRequest(message, id.guid, msgId))
      .flatMap { loansRepository.saveLoan(it) }
      .subscribeOn(io())
      .observeOn(mainThread())
  }

  fun getEditable(id: LoanId): Observable<Boolean> =
    editableStream.filter { it.first == id }
      .map { it.second }

  fun syncLoanApp(
    loanId: LoanId? = null,
    ableToSync: Boolean = true
  ): Completable =
    if (userPermissions.canSyncLoanApps() && ableToSync) {
      // A null loanId is sent as an empty guid.
      snServiceProvider.snService.getLoanAppStatus(guid = loanId?.guid.orEmpty())
        .observeOn(io())
        .subscribeOn(io())
        .doOnSuccess { status ->
          loanAppStatusCache[loanId] = status
          // Editability is published under the id in the response rather than the argument. A
          // status without a loan id publishes nothing.
          status.loanId?.let { editableStream.onNext(Pair(it, status.editable)) }
          sessionStorage.update(mapOf("has_loan_object" to status.hasLoanObject))
        }
        .defaultIfEmpty(LoanStatus())
        .ignoreElement()
        .onErrorComplete {
          logUtils.logException(it)
          true
        }
    } else {
      Completable.complete()
    }

  private fun store(response: LoanAppResponse): Maybe<LoanAppResponse> {
    // Editability is published before the save. Observers see it even if saveLoan later fails or
    // emits nothing.
    editableStream.onNext(Pair(response.loanApp.loanId, response.loanApp.isEditable))

    cacheForm(response.loanApp.loanId, response.form)

    return loansRepository.saveLoan(response.loanApp)
      .map { LoanAppResponse(it, response.form) }
  }

  private fun cacheForm(
    id: LoanId?,
    form: FormData?
  ) {
    // A null form leaves any previously cached form for that guid in place.
    form?.let {
      inMemoryFormCache.put(id?.guid.orEmpty(), it)
    }
  }

  fun resetEditableStream() {
    // Existing subscribers stay attached to the old subject and receive no further values. Only
    // later calls to getEditable see the new subject.
    editableStream = BehaviorSubject.create()
  }

  fun deleteLoan(id: LoanId): Completable {
    if (!app.isNetworkAvailable()) {
      return Completable.error(NotConnectedException())
    }

    val request = mapOf("loan_app_id" to id.guid)

    // The returned Completable reflects only the local removal. The server delete starts on
    // subscription as a separate call whose failure is only logged.
    return loansRepository.removeLoan(id)
      .doOnSubscribe {
        snServiceProvider.snService.deleteLoanApp(request)
          .subscribeOn(io())
          .observeOn(mainThread())
          .subscribe({ }, { logUtils.logException(it) })
      }
      .subscribeOn(io())
      .observeOn(mainThread())
  }

  suspend fun getMultiLoanApps(): List<AbstractLoan> {
    val allow = userPermissions.canViewLoanApps()

    // The permission flag is sent as an explicit value when true and omitted when false.
    val data = snServiceProvider.apolloClient.query(
      LoanAppsQuery(if (allow) Input.optional(allow) else Input.absent())
    )
    val list: List<AbstractLoan> = data.await()
      .passThrough()
      .toItems()

    // The mixed result is split by type. Summaries go to the loans caches and LoanApp items go to
    // the loan-app caches.
    val loans = ArrayList<Loan.Summary>().apply { addAll(list.filterIsInstance<Loan.Summary>()) }
    val apps = ArrayList<LoanApp>().apply { addAll(list.filterIsInstance<LoanApp>()) }

    prefs.saveLoans(list)
    prefs.putLong(JsonKeys.LAST_LOANS_UPDATE, System.currentTimeMillis())

    // Example: two loans with one participant each, both having unlinked primary and secondary
    // contacts, give four borrower offers and a ContactPageCount of 4.
    val entries = loans.buildFormEntries()

    pagedLoansHistory.saveMeta(HistorySource.LOANS, LoanCounts.fromCount(loans.size))
    pagedContactsHistory.putMeta(ContactType.BORROWER, ContactPageCount(entries.size))
    inMemoryLoanCache.clear()
    contactsCache.putContacts(ContactType.BORROWER, entries)
    // The cache writes here and at putLoanApps are subscribed without being awaited. The list may
    // therefore be returned before they finish.
    cache.putLoans(LoansResponse(loans)).subscribe()

    prefs.putLong(JsonKeys.LAST_LOAN_APPS_UPDATE, System.currentTimeMillis())
    pagedLoansHistory.saveMeta(HistorySource.LOAN_APPS, LoanCounts.fromList(apps))
    inMemoryLoanCache.clear()
    // Loan-app entries are cleared before the new list is written, so apps missing from the
    // response are dropped.
    cache.clear(LoanType.LOAN_APP)
    cache.putLoanApps(apps).subscribe()

    return list
  }

  fun List<Loan>.buildFormEntries(): List<Contact> {
    return flatMap { loan ->
      loan.participants.flatMap { participant ->
        listOfNotNull(buildFormEntry(participant, false, loan), buildFormEntry(participant, true, loan))
      }
    }
  }

  // Only a participant contact that is not linked yet becomes an offer.
  private fun buildFormEntry(participant: LoanParticipant, alternate: Boolean, loan: Loan): Contact.Offer? {
    // The id joins the loan guid, the alternate flag and the participant id. Example: guid g1,
    // participant 5 and alternate true give g1true5, so the two contacts of one participant never
    // share an id.
    val contactId = ContactId(ContactType.BORROWER, loan.loanId.guid + alternate + participant.id)
    val person = if (alternate) participant.secondaryContact else participant.primaryContact
    return if (person != null && person.linkedId == null) {
      Contact.Offer(contactId, alternate, person)
    } else {
      null
    }
  }

  fun fetchLoanApp(id: String?): Single<LoanAppResponse> =
    snServiceProvider.snService.newLoanApp(id.orEmpty())
      .flatMap { response ->
        logUtils.logEvent("LOAN_new_app")
        // If saveLoan completes empty, toSingle fails with NoSuchElementException.
        store(response).toSingle()
      }
      .subscribeOn(io())
      .observeOn(mainThread())

  fun getServicerProfileUrl(servicerProfiledId: String): Maybe<String?> {
    // Completes empty when the response data or any field along the path to url is null.
    return Rx2Apollo.from(snServiceProvider.apolloClient.query(ServicerProfileQuery(servicerProfiledId)))
      .firstElement()
      .flatMap { response -> response.data?.servicerProfile?.links?.url?.let { Maybe.just(it) } ?: Maybe.empty() }
  }

  /**
   * Reloads the user's loans from the backend into the stored loans (the loans history count, the
   * loan cache, the last-update time), then syncs the loan-app status.
   */
  fun refresh(): Completable =
    snServiceProvider.snService.getLoans()
      .flatMapCompletable { response ->
        prefs.putLong(JsonKeys.LAST_LOANS_UPDATE, System.currentTimeMillis())
        // The stored count covers both loans and otherLoans.
        pagedLoansHistory.saveMeta(HistorySource.LOANS, LoanCounts.fromCount(response.loans.size + response.otherLoans.size))
        inMemoryLoanCache.clear()
        // This write is returned, so it finishes before syncLoanApp starts, unlike the unawaited
        // writes in getMultiLoanApps.
        cache.putLoans(response)
      }
      .andThen(syncLoanApp())

  companion object
}
