/*
 * Holds the state for a screen that shows a borrower's document portal items and locally stored
 * draft documents, published as LiveData for a view to observe. validateContext reads the stored
 * borrower context and resolves it through a GraphQL query into currentLoan. When it resolves,
 * validateContext starts both getDrafts and getValvoRioItems. Both loaders send the context's id
 * as either the loan id or the loan-application id, chosen by the context's type. Drafts are
 * renamed, deleted and submitted in memory first and saved by background jobs, and a HeroBanner
 * item fills the draft list when it would otherwise be empty.
 */
package valvorio

import docstore.DocTransporter
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.loan.docs.DocData
import app.util.LiveDataUtils
import app.util.tryAsync
import app.util.tryLaunch
import app.network2.awaitApolloResponse
import app.mapper.toBorrowerContext
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.exception.ApolloNetworkException
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import repository.BorrowerContextRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import borrower.BorrowerContext
import portal.FolderItem as DocumentPortalItem
import livedata.LoanFlow
import livedata.mutableLiveData
import unnamed.LoanContextQuery as BorrowerContextQuery

class ValvoRioViewModel(app: Application) : SNBaseViewModel(app) {
    /**
     * Injection runs in the initializer, so scannerUtils and scanTransporter are set before any
     * method below can use them.
     */
    init {
        GlobalApplication.component.inject(this)
    }

    @Inject
    lateinit var scannerUtils : ScannerUtils

    @Inject
    lateinit var scanTransporter: DocTransporter

    /**
     * Built from the application; validateContext reads the stored borrower context from its
     * contextFlow.
     */
    val repository = BorrowerContextRepository.create(app)

    /**
     * Portal items from the last load; set to an empty list when loading fails, so observers
     * always get a value.
     */
    val valvoRioItems = LoanFlow<MutableList<DocumentPortalItem>>()

    val loading : MutableLiveData<Boolean> = mutableLiveData()

    val draftItems : MutableLiveData<List<DocumentPortalItem>> = mutableLiveData()

    val currentLoan: MutableLiveData<BorrowerContext?> = mutableLiveData()

    val submitFailed : MutableLiveData<Boolean> = mutableLiveData()

    /**
     * The count is 0 for null or empty, the size for two or more items, and for a single item 1
     * unless that item is a HeroBanner, e.g. [HeroBanner] gives 0 and [DocumentItem] gives 1.
     */
    val valvoRioItemCount: Int
        get() {
            val items = valvoRioItems.value
            return when {
                items == null -> 0
                items.size > 1 -> items.size
                items.size == 1 && items.last() !is DocumentPortalItem.HeroBanner -> items.size
                else -> 0
            }
        }

    /**
     * Same rule as valvoRioItemCount: a lone HeroBanner placeholder counts as zero drafts.
     */
    val draftItemCount: Int
        get() {
            val items = draftItems.value
            return when {
                items == null -> 0
                items.size > 1 -> items.size
                items.size == 1 && items.last() !is DocumentPortalItem.HeroBanner -> items.size
                else -> 0
            }
        }

    /**
     * A null cursor loads the first page; forContext lets a caller pass a context it has just
     * resolved instead of reading currentLoan.
     */
    fun getValvoRioItems(cursor: String? = null, forContext: BorrowerContext? = null) {
        tryLaunch(this, Dispatchers.IO, {

            LiveDataUtils.setValue(loading, true)

            val borrowerContext = forContext ?: currentLoan.value

            // At most one of loanAppId and loanId is non-null, e.g. a LOAN context with id X gives
            // loanId X and loanAppId null; a null context gives both null.
            val loanAppId = (borrowerContext).let {
                if (it?.type == BorrowerContext.BorrowerContextType.LOAN_APP) {
                    it.id
                } else {
                    null
                }
            }

            val loanId = (borrowerContext).let {
                if (it?.type == BorrowerContext.BorrowerContextType.LOAN) {
                    it.id
                } else {
                    null
                }
            }

            // Ids that are null go as Input.absent(), which leaves that variable out of the
            // request rather than sending an explicit null.
            val query = snServiceProvider.apolloClient
                .query(
                    BorrowerDocsQuery(
                        if (loanId != null) Input.optional(loanId) else Input.absent(),
                        if (loanAppId != null) Input.optional(loanAppId) else Input.absent(),
                        Input.optional(userPermissions.user.id),
                        Input.optional(cursor)
                    )
                )
            val loanPortalData = query.awaitApolloResponse().toValvoRioItems()


            // Subtitles are only rewritten for the first page, using draftItemCount as it stands
            // when this line runs.
            if (cursor == null) {
                updateNotSentSubtitles(loanPortalData)
            }

            // Loading is cleared before the items are published.
            LiveDataUtils.setValue(loading, false)
            LiveDataUtils.setValue(valvoRioItems, loanPortalData)
        }, {
            // On any failure the portal list is replaced with an empty list so the screen leaves
            // its loading state.
            handleError(it)
            LiveDataUtils.setValue(loading, false)

            val fallbackItem = ArrayList<DocumentPortalItem>()

            LiveDataUtils.setValue(valvoRioItems, fallbackItem)
        })
    }

    fun getDrafts() {
        tryLaunch(this, Dispatchers.IO, {
            LiveDataUtils.setValue(loading, true)

            // With no current context, BorrowerContext.empty() is used; its type then decides
            // whether either id is passed.
            val baseLoan = currentLoan.value ?: BorrowerContext.empty()


            val loanAppId = (baseLoan).let {
                if (it.type == BorrowerContext.BorrowerContextType.LOAN_APP) {
                    baseLoan.id
                } else {
                    null
                }
            }

            val loanId = (baseLoan).let {
                if (it.type == BorrowerContext.BorrowerContextType.LOAN) {
                    baseLoan.id
                } else {
                    null
                }
            }

            // Loads the drafts in a child coroutine of this block's scope
            launch {
                // The Rx result of the local lookup is awaited in this coroutine, so a failure
                // here is thrown into this block.
                val draftData = scannerUtils.findDocsByRange(loanAppId, loanId).await()

                val items = draftData.mapTo(ArrayList<DocumentPortalItem>()) { DocumentPortalItem.DocumentItem(it) }

                // An empty result becomes a single HeroBanner, which both count getters report as
                // zero.
                if (items.isEmpty()) {
                    items.add(
                        DocumentPortalItem.HeroBanner(
                            getString(R.string.hero_banner_empty_title),
                            getString(R.string.hero_banner_empty_drafts_subtitle),
                            "sn-illustration-open-box",
                            true
                        )
                    )
                }

                LiveDataUtils.setValue(loading, false)
                LiveDataUtils.setValue(draftItems, items)
            }
        }, {
            handleError(it)
            LiveDataUtils.setValue(loading, false)
        })
    }

    fun validateContext() {
        tryLaunch(this, Dispatchers.IO, {
            LiveDataUtils.setValue(loading, true)

            // first() suspends until the stored context flow emits, then uses only that one value.
            val baseLoan = repository.contextFlow().first()

            val query = snServiceProvider.apolloClient.query(
                BorrowerContextQuery(
                    Input.optional(userPermissions.user.id),
                    if (baseLoan.type == BorrowerContext.BorrowerContextType.LOAN) Input.optional(baseLoan.id) else Input.absent(),
                    if (baseLoan.type == BorrowerContext.BorrowerContextType.LOAN_APP) Input.optional(baseLoan.id) else Input.absent()
                )
            )

            val loan = query.awaitApolloResponse().toBorrowerContext()

            LiveDataUtils.setValue(currentLoan, loan)

            // With a resolved context both lists are reloaded for it; without one only the loading
            // flag is cleared and the lists keep their values.
            if (loan != null) {
                getDrafts()
                getValvoRioItems(forContext = loan)
            } else {
                LiveDataUtils.setValue(loading, false)
            }
        }, {
            handleError(it)
            LiveDataUtils.setValue(loading, false)

            // Only network errors blank the portal items; other errors leave the current list as
            // it is.
            if (it is ApolloNetworkException) {
                val fallbackItem = ArrayList<DocumentPortalItem>()

                LiveDataUtils.setValue(this@ValvoRioViewModel.valvoRioItems, fallbackItem)
            }
        })
    }

    fun submitDraft(draft: DocumentPortalItem) {
        // Items other than DocumentItem, such as a HeroBanner, cannot be submitted and are
        // ignored.
        if (draft !is DocumentPortalItem.DocumentItem) return

        LiveDataUtils.setValue(submitFailed, false)
        // The SUBMITTING status is set before the coroutine starts, so the view can show it at
        // once.
        LiveDataUtils.setValue(draft.status, DocumentPortalItem.DocumentItem.DocumentStatus.SUBMITTING)

        tryLaunch(this, Dispatchers.IO, {
            val doc = draft.doc
            if (doc == null) {
                LiveDataUtils.setValue(submitFailed, true)
                return@tryLaunch
            }

            // The request id is the current time in milliseconds.
            val requestId = System.currentTimeMillis().toString()
            // send completes without a value, and toSingleDefault(true) turns that completion into
            // true; an error instead throws into the failure block below.
            val result = scanTransporter.send(requestId, doc)
                .toSingleDefault(true)
                .await()

            if (result) {
                LiveDataUtils.setValue(draft.status, DocumentPortalItem.DocumentItem.DocumentStatus.SUBMITTED)
            } else {
                LiveDataUtils.setValue(draft.status, DocumentPortalItem.DocumentItem.DocumentStatus.FAILED)
            }
            LiveDataUtils.setValue(submitFailed, result)
            LiveDataUtils.setValue(submitFailed, true)

        }, {
            // On failure the error is reported with the submit_failed message.
            LiveDataUtils.setValue(submitFailed, true)

            reportError(it, getString(R.string.submit_failed))
        })
    }

    /**
     * Only the first CardSlider is changed. In it, each item of type "not-sent" gets a plural
     * subtitle that uses draftItemCount as both the quantity and the format argument, e.g. 3
     * drafts select the plural form for 3.
     */
    private fun updateNotSentSubtitles(loanPortalData: List<DocumentPortalItem>) {
        loanPortalData.firstOrNull { it is DocumentPortalItem.CardSlider }?.let {
            (it as DocumentPortalItem.CardSlider).items.forEach {
                when (it.type) {
                    "not-sent" -> {
                        it.subtitle = getApplication<Application>().resources.getQuantityString(
                            R.plurals.document_portal_not_sent_subtitle, draftItemCount, draftItemCount)
                    }
                }
            }
        }
    }

    /**
     * The title is changed on the matching item, found by guid, and on the DocData. The list is
     * then published and refreshed, and the DocData is saved in the background.
     */
    fun editDraftName(draftToEdit: DocData, title: String) {
        val drafts = (draftItems.value as MutableList<DocumentPortalItem>) ?: ArrayList()

        drafts.firstOrNull { (it as DocumentPortalItem.DocumentItem).doc?.guid == draftToEdit.guid }
            ?.let { it as DocumentPortalItem.DocumentItem }
            ?.apply {
                this.title = title
            }

        draftToEdit.title = title

        LiveDataUtils.setValue(draftItems, drafts)
        LiveDataUtils.refresh(draftItems)

        // Saving runs as a background job, so the list shown on screen is already updated before
        // the store changes.
        launch { editDraftInDB(draftToEdit) }

        // A second pass sets the title on every item whose doc has the same guid, both on the item
        // and on its doc.
        val tmpDrafts = (draftItems.value as? List<DocumentPortalItem>) ?: ArrayList()
        tmpDrafts.forEach {
            if (it is DocumentPortalItem.DocumentItem) {
                if (it.doc?.guid == draftToEdit.guid) {
                    it.title = title
                    it.doc?.title = title
                }
            }
        }
        LiveDataUtils.setValue(draftItems, tmpDrafts)
    }

    /**
     * The draft with the same guid is removed from the current list. The list is published and the
     * draft is deleted from the store in the background, and an empty list is then replaced by a
     * HeroBanner.
     */
    fun deleteDraft(draftToDelete: DocData) {
        val drafts = (draftItems.value as MutableList<DocumentPortalItem>) ?: ArrayList()

        val toRemove = drafts
            .firstOrNull { (it as DocumentPortalItem.DocumentItem).doc?.guid == draftToDelete.guid }
            ?.let { it as DocumentPortalItem.DocumentItem }

        toRemove?.apply {
            drafts.remove(this)
        }

        LiveDataUtils.setValue(draftItems, drafts)
        LiveDataUtils.refresh(draftItems)

        launch { removeDraftFromDB(draftToDelete) }

        // Deleting the only draft leaves an empty list, which becomes [HeroBanner], so
        // draftItemCount still reads 0.
        if (draftItems.value.isNullOrEmpty()) {
            LiveDataUtils.setValue(
                draftItems, listOf(
                    DocumentPortalItem.HeroBanner(
                        getString(R.string.hero_banner_empty_title),
                        getString(R.string.hero_banner_empty_drafts_subtitle),
                        "sn-illustration-open-box",
                        true
                    )
                )
            )
        } else {
            val tmpDrafts = (draftItems.value as? MutableList<DocumentPortalItem>) ?: ArrayList()
            tmpDrafts.remove(toRemove ?: DocumentPortalItem.DocumentItem())
            LiveDataUtils.setValue(draftItems, tmpDrafts)
        }
    }

    /**
     * Waits for the upsert to finish, and errors go to handleError instead of reaching the caller.
     */
    private fun editDraftInDB(draft: DocData): Job = tryAsync(this, Dispatchers.IO, {
        scannerUtils.upsertDocData(draft).await()
    }, {
        handleError(it)
    })

    /**
     * Waits for the delete to finish, and errors go to handleError instead of reaching the caller.
     */
    private fun removeDraftFromDB(draft: DocData): Job = tryAsync(this, Dispatchers.IO, {
        scannerUtils.deleteDoc(draft).await()
    }, {
        handleError(it)
    })

    companion object
}
