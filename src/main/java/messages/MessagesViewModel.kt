/*
 * Backs a messages screen with two data paths. One path checks the borrower context: it runs a
 * LoanContextQuery, compares the result with the first stored context, saves it if it changed, and
 * posts it to contextLiveData. The other path builds a LiveData paged list from the DAO, and a
 * MessageBoundaryCallback pulls more pages through MessageSync.
 */
package messages

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.device.Message as MessageItem
import app.mapper.toBorrowerContext
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import database.MessagesDao
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import livedata.newLiveData
import messages2.MessageSync
import borrower.BorrowerContext
import repository.BorrowerContextRepository
import unnamed.LoanContextQuery

class MessagesViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject lateinit var messagesDAO: MessagesDao
    @Inject lateinit var messageUtils: MessageSync

    init {
        // Injection must run here, before messagesPagedList is initialised below, because
        // createPagedList reads both lateinit fields.
        GlobalApplication.component.inject(this)
    }

    private val contextStore = BorrowerContextRepository.create(app)
    var contextValid = false
    var selectedIndex = 0

    fun resetContextLiveData() {
        // Swaps in a new LiveData object, so observers of the old instance get no later posts and
        // must observe contextLiveData again.
        contextLiveData = newLiveData()
    }

    var contextLiveData: MutableLiveData<BorrowerContext?> = newLiveData()
        private set

    val validationState: MutableLiveData<Boolean> = newLiveData()

    fun validateContext(borrowerId: String?, coBorrowerId: String?) {
        baseTryLaunch(){
            validationState.postValue(true)
            // Null ids become Input.absent(), so they are left out of the query rather than sent
            // as null.
            val apiCall = snServiceProvider.apolloClient.query(LoanContextQuery(
                officerProfileId = Input.optional(userPermissions.currentUser.id()),
                loanProfileId = if (borrowerId != null) Input.optional(borrowerId) else Input.absent(),
                loanAppId = if (coBorrowerId != null) Input.optional(coBorrowerId) else Input.absent()))
            val newBorrower = apiCall.await().toBorrowerContext()
            // Only the first stored context is compared with the fetched one
            contextStore.contextFlow().first { oldBorrower ->
                if (newBorrower == oldBorrower)
                    contextValid = false
                else {
                    if (newBorrower != null)
                        contextStore.save(newBorrower)
                    contextValid = true
                }
                // The fetched value is posted in both branches, even when it matches the stored
                // one.
                contextLiveData.postValue(newBorrower)
                true
            }
        }
    }

    /**
     * Built once at construction with no filters; createPagedList does not update this field.
     */
    var messagesPagedList: LiveData<PagedList<MessageItem>> = createPagedList()
        private set

    fun createPagedList(containsRecipients: String? = null, containsTitle: String? = null) : LiveData<PagedList<MessageItem>>{
        val boundaryCallback = MessageBoundaryCallback(messageUtils, containsRecipients, containsTitle)

        // Loads 50 items per page and fetches again once 15 unseen items remain. With placeholders
        // off, the list size equals the number of items loaded so far.
        val config = PagedList.Config.Builder()
            .setPageSize(50)
            .setPrefetchDistance(15)
            .setEnablePlaceholders(false)
            .build()

        return LivePagedListBuilder(messagesDAO.getMessagesDataSource(), config)
            .setBoundaryCallback(boundaryCallback)
            .build()
    }
}
