/*
 * Keeps a borrower dashboard in sync with a GraphQL backend and with scanned drafts stored on the
 * device. validateContext settles on a loan, a loan application or a user context, saves it
 * locally and posts it to borrowerContext. Each load method reads that context and fills
 * dashboardItems with the rows of one section. Local drafts are read into drafts and placed in the
 * folder section; they can be renamed, deleted or sent through DocTransporter. submitDrafts groups
 * the sends under submitJob and posts the outcome of the batch to submitStatus.
 */
package app.mapper2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.loan.docs.DocData
import app.mapper.toBorrowerContext
import app.network2.awaitApolloResponse
import app.util.getString
import app.util.LiveDataUtils
import app.util.tryAsync
import app.util.tryLaunch
import app.util.updateValue as update
import borrower.BorrowerContext
import borrower.BorrowerContext.BorrowerContextType
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.exception.ApolloNetworkException
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.resources.R
import com.ralmetia.scanner.utils.ScannerUtils
import dashboard.BorrowerDashboardItem
import dashboard.BorrowerDashboardItem.DocumentItem
import dashboard.BorrowerDashboardItem.DraftsHeader
import java.io.FileNotFoundException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import livedata.LoanFlow
import livedata.mutableLiveData
import repository.BorrowerContextRepository
import docstore.DocTransporter
import unnamed.LoanContextQuery as BorrowerDashboardContextQuery
import unnamed.BorrowerDashboardFolderQuery
import unnamed.BorrowerDashboardLoanDetailsQuery
import unnamed.BorrowerDashboardLoanProgressQuery
import unnamed.BorrowerDashboardMainQuery
import unnamed.BorrowerDashboardTasksQuery

class BorrowerDashboardViewModel( app: Application ): SNBaseViewModel( app )
{
    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var scanTransporter: DocTransporter

    val localRepository = BorrowerContextRepository.create( app )

    /**
     * Only validateContext sets this. While it is null, every load method falls back to
     * BorrowerContext.empty().
     */
    val borrowerContext: MutableLiveData<BorrowerContext> = mutableLiveData()

    val dashboardItems = LoanFlow<MutableList<BorrowerDashboardItem>>()
    val drafts: MutableLiveData<MutableList<DocumentItem>> = mutableLiveData()
    /**
     * True when the guid chosen by the last validateContext differs from the guid of the locally
     * saved context.
     */
    var contextChanged = false

    /**
     * Reset to true at the start of each batch. It is written only while still true, so a single
     * failed draft leaves it false for the rest of the batch.
     */
    private var lastSubmitSucceeded = true
    /**
     * The last scan id handed out, in milliseconds, kept so that ids keep growing even within the
     * same millisecond.
     */
    private var lastScanTime = 0L
    val submitStatus: MutableLiveData<Boolean> = mutableLiveData()
    /**
     * Parent of the send coroutines for the current batch; submitDrafts replaces it on each call.
     * A retry is also launched with it as its parent.
     */
    var submitJob = Job()
        private set

    /**
     * A null filter is sent as an empty string, both to the local draft lookup and to the folder
     * query.
     */
    var draftFilter: String? = null

    init
    {
        GlobalApplication.component.inject( this )
    }

    private val BorrowerContext.guid: String get() = id

    @JvmName("handleThrowable")
    private fun Throwable.handleError() = handleError( this )

    private fun <T> MutableLiveData<T>.notifyChanged() = LiveDataUtils.refresh( this )

    fun loadDashboardMain()
    {
        tryLaunch( this, Dispatchers.IO, {
            val ctx = borrowerContext.value ?: BorrowerContext.empty()
            // At most one of loan and loanApp is set. For a LOAN context with id "L1", loan is
            // "L1" and loanApp is null. For a USER context, both are null.
            val loan = if( ctx.type == BorrowerContextType.LOAN ) ctx.guid else null
            val loanApp = if( ctx.type == BorrowerContextType.LOAN_APP ) ctx.guid else null
            val role = userPermissions.user.role
            // Input.absent() leaves the variable out of the request, while Input.optional() sends
            // the value.
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardMainQuery(
                if( loan != null ) Input.optional( loan ) else Input.absent(),
                if( loanApp != null ) Input.optional( loanApp ) else Input.absent(),
                Input.optional( role ) ) ).awaitApolloResponse()
            dashboardItems.update( res.toMainItems( loanApp, loan ) )
        }, {
            it.handleError()
            dashboardItems.update( ArrayList() )
        } )
    }

    fun loadDashboardFolder()
    {
        tryLaunch( this, Dispatchers.IO, {
            delay( 500 )

            val ctx = borrowerContext.value ?: BorrowerContext.empty()
            val loan = if( ctx.type == BorrowerContextType.LOAN ) ctx.guid else null
            val loanApp = if( ctx.type == BorrowerContextType.LOAN_APP ) ctx.guid else null

            // first load the local drafts ...
            launch {
                // The lookup is awaited and join() waits for it, so it has finished before the
                // folder query below reads drafts.value.
                drafts.update( scannerUtils.findDocsByGuidRange( draftFilter ?: "", loanApp, loan )
                    .await()
                    .map { DocumentItem( it ) }
                    .toMutableList() )
            }.join()
            // ... then the remote folder, with the drafts placed before the drafts header
            delay( 50 )
            // The second argument tells the query whether any local drafts were found.
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardFolderQuery( draftFilter ?: "", !drafts.value.isNullOrEmpty() ) ).awaitApolloResponse()
            val folderItems = res.toFolderItems( loanApp, loan )
            if( !drafts.value.isNullOrEmpty() )
            {
                // The drafts are inserted at the header's index, which puts them just before the
                // header. With the header at index 3 and two drafts, the drafts take indexes 3 and
                // 4 and the header moves to 5. Without a header, the drafts are not added.
                val pos = folderItems.indexOfFirst { it is DraftsHeader }
                if( pos >= 0 )
                    folderItems.addAll( pos, drafts.value!! )
            }
            dashboardItems.update( folderItems )
        }, {
            it.handleError()
            dashboardItems.update( ArrayList() )
        } )
    }

    fun loadDashboardLoanProgress()
    {
        tryLaunch( this, Dispatchers.IO, {
            val ctx = borrowerContext.value ?: BorrowerContext.empty()
            val role = userPermissions.user.role
            val loan = if( ctx.type == BorrowerContextType.LOAN ) Input.optional( ctx.guid ) else Input.absent()
            val loanApp = if( ctx.type == BorrowerContextType.LOAN_APP ) Input.optional( ctx.guid ) else Input.absent()
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardLoanProgressQuery( loan, loanApp, Input.optional( role ) ) ).awaitApolloResponse()
            dashboardItems.update( res.toLoanProgressItems() )
        }, {
            it.handleError()
            dashboardItems.update( ArrayList() )
        } )
    }

    fun loadDashboardLoanDetails()
    {
        tryLaunch( this, Dispatchers.IO, {
            val ctx = borrowerContext.value ?: BorrowerContext.empty()
            // This query takes a plain string, so a context that is not a loan sends an empty
            // string instead of leaving the id out.
            val loan = if( ctx.type == BorrowerContextType.LOAN ) ctx.guid else ""
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardLoanDetailsQuery( loan ) ).awaitApolloResponse()
            dashboardItems.update( res.toLoanDetailsItems() )
        }, {
            it.handleError()
            dashboardItems.update( ArrayList() )
        } )
    }

    fun loadDashboardLoanTasks()
    {
        tryLaunch( this, Dispatchers.IO, {
            val ctx = borrowerContext.value ?: BorrowerContext.empty()
            val loan = if( ctx.type == BorrowerContextType.LOAN ) Input.optional( ctx.guid ) else Input.absent()
            val loanApp = if( ctx.type == BorrowerContextType.LOAN_APP ) Input.optional( ctx.guid ) else Input.absent()
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardTasksQuery( loan, loanApp) ).awaitApolloResponse()
            dashboardItems.update( res.toTaskItems() )
        }, {
            it.handleError()
            dashboardItems.update( ArrayList() )
        } )
    }

    /**
     * Returns the Deferred from tryAsync; any failure goes to handleError instead of being thrown
     * to the caller.
     */
    private fun editDraftInDB( draft: DocData ) = tryAsync( this, Dispatchers.IO, {
        scannerUtils.upsertDocData( draft ).await()
    }, { it.handleError() } )

    private fun removeDraftFromDB( draft: DocData ) = tryAsync( this, Dispatchers.IO, {
        scannerUtils.deleteDoc( draft ).await()
    }, { it.handleError() } )

    /**
     * Synchronized because the send coroutines run in parallel on IO threads. Two calls within the
     * same millisecond 1000 return "1000" and then "1001".
     */
    @Synchronized
    private fun nextScanId(): String
    {
        val now = System.currentTimeMillis()
        lastScanTime = if( now > lastScanTime ) now else lastScanTime + 1
        return lastScanTime.toString()
    }

    private fun submitDraft( draft: DocumentItem, isRetry: Boolean = false ): Job
    {
        // Set before the coroutine starts, so observers see SUBMITTING at once. A draft without
        // docData ends the coroutine and keeps this status.
        draft.submitStatus.update( DocumentItem.SubmitState.SUBMITTING )
        return tryLaunch( this, Dispatchers.IO, {
            val doc = draft.docData ?: return@tryLaunch
            // The current time in milliseconds, as a string, serves as the scan id. It is moved
            // ahead by one when it would repeat an earlier id.
            val scanId = nextScanId()
            // toSingleDefault(true) turns the completion of the send into true. An error from the
            // send reaches the error block below.
            val success = scanTransporter.send( scanId, doc ).toSingleDefault( true ).await()
            if( success )
            {
                draft.submitStatus.update( DocumentItem.SubmitState.SUBMITTED )
                // Locked because several send coroutines may remove items from the same list at
                // once.
                synchronized( drafts ) { drafts.value?.remove( draft ) }
            }
            else
            {
                draft.submitStatus.update( DocumentItem.SubmitState.FAILED )
            }
            if( lastSubmitSucceeded ) lastSubmitSucceeded = success
        }, {
            // The retry passes isRetry = true, so a second FileNotFoundException marks the draft
            // FAILED and reports the error.
            if( it is FileNotFoundException && !isRetry )
                // retry once when the file was not found
                launch( submitJob ) { submitDraft( draft, true ).join() }
            else
            {
                draft.submitStatus.update( DocumentItem.SubmitState.FAILED )
                reportError( it, getString( R.string.submit_failed ) )
                lastSubmitSucceeded = false
            }
        } )
    }

    fun submitDrafts( list: List<DocumentItem>? = null, updateStatus: Boolean = true )
    {
        // With no list given, every current draft is sent; drafts.value must be non-null in that
        // case.
        val l = list ?: drafts.value!!
        submitJob = Job()
        lastSubmitSucceeded = true
        launch( Dispatchers.Default )
        {
            submitJob.start()
            val jobs = l.map {
                launch( submitJob ) { submitDraft( it ).join() }
            }

            // Runs once submitJob and all its children have finished. Sent drafts were removed
            // from the list in place, so observers of drafts are refreshed here. When updateStatus
            // is false, false is posted no matter the outcome.
            submitJob.invokeOnCompletion {
                drafts.notifyChanged()
                submitStatus.update( if( updateStatus ) lastSubmitSucceeded else updateStatus )
            }

            // complete() lets submitJob finish as soon as its children do; until then the handler
            // above does not run.
            submitJob.complete()
        }
    }

    fun deleteDraft( draftToDelete: DocData )
    {
        var draftItem: DocumentItem? = null

        (drafts.value ?: ArrayList()).let {
            // Matched on the docData guid. If nothing matches, draftItem stays null and the list
            // is left as it is.
            draftItem = it.find { it.docData?.guid == draftToDelete.guid }
            it.remove( draftItem )
            drafts.update( it )
        }
        drafts.notifyChanged()
        launch { removeDraftFromDB( draftToDelete ) }

        // Once the last draft is gone, the folder is loaded again so the list is rebuilt.
        // Otherwise the row is removed in place and every selection is cleared.
        if( drafts.value.isNullOrEmpty() )
            // refresh view
            loadDashboardFolder()
        else
        {
            (dashboardItems.value ?: ArrayList()).let {
                it.remove( draftItem ?: DocumentItem() )
                it.forEach { if( it is DocumentItem ) it.selected = false }
                dashboardItems.update( it )
            }
        }
    }

    fun editDraftName( draftToEdit: DocData, title: String )
    {
        var draftItem: DocumentItem? = null

        (drafts.value ?: ArrayList()).let {
            draftItem = it.find { it.docData?.guid == draftToEdit.guid }
            // The new title is written to the draft row, to the DocData that is passed in and to
            // the matching dashboard row. The DocData is then saved to the local store.
            draftItem?.name = title
            draftToEdit.name = title
            drafts.update( it )
        }
        drafts.notifyChanged()
        launch { editDraftInDB( draftToEdit ) }

        (dashboardItems.value ?: ArrayList()).let {
            it.forEach {
                if( it is DocumentItem )
                {
                    it.selected = false
                    if( it.docData?.guid == draftToEdit.guid )
                    {
                        it.name = title
                        it.docData?.name = title
                    }
                }
            }
            dashboardItems.update( it )
        }
    }

    fun validateContext( context: BorrowerContext? = null )
    {
        tryLaunch( this, Dispatchers.IO, {
            val local = localRepository.contextFlow().first()
            // An explicit LOAN or LOAN_APP context takes priority. Otherwise the locally saved
            // context is used, and with neither the type is USER and the guid is empty.
            val type = when
            {
                context?.type == BorrowerContextType.LOAN -> BorrowerContextType.LOAN
                context?.type == BorrowerContextType.LOAN_APP -> BorrowerContextType.LOAN_APP
                else ->
                {
                    local?.type ?: BorrowerContextType.USER
                }
            }
            val guid = when
            {
                context?.type == BorrowerContextType.LOAN -> context.guid
                context?.type == BorrowerContextType.LOAN_APP -> context.guid
                else ->
                {
                    local?.guid ?: ""
                }
            }
            // For example, a saved guid "A" and a passed loan context "B" set this to true; with
            // no context passed, the local guid is used, so it is false.
            contextChanged = !(local?.guid == guid )
            val role = userPermissions.user.role
            val loan = if( type == BorrowerContextType.LOAN ) Input.optional( guid ) else Input.absent()
            val loanApp = if( type == BorrowerContextType.LOAN_APP ) Input.optional( guid ) else Input.absent()
            val res = snServiceProvider.apolloClient.query( BorrowerDashboardContextQuery( Input.optional( role ), loan, loanApp ) ).awaitApolloResponse()
            val serverCtx = res.toBorrowerContext()
            // postValue because this runs on an IO thread. A null server context is posted as null
            // and is not saved.
            borrowerContext.postValue( serverCtx )
            if( serverCtx != null )
                localRepository.save( serverCtx )
        }, {
            it.handleError()
            // Only network failures clear the list; other errors leave the current rows in place.
            if( it is ApolloNetworkException )
                dashboardItems.update( ArrayList() )
        } )
    }
}
