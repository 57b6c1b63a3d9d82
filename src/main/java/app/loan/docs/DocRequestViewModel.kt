/*
 * Loads the document types a borrower can be asked for, lets the screen filter and pick them, and
 * sends the picked ones as one or many borrower tasks. fetchTaskOptions fills allDocs and shows
 * its first five entries in filteredDocs, and showAllDocs or filterDocs then rebuild that list
 * from allDocs. Picks go through pendingDoc: setPendingDoc, then addPendingDoc appends it or
 * applyPendingDoc overwrites same-named picks. sendRequest reads selectedDocs and the loan,
 * contact, folder and recipient values set beforehand, and reports through sendResult and loading.
 */
package app.loan.docs

import android.app.Application
import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import app.loan.model.CreateLoanDocType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitSingleOrNull
import livedata.mutableLiveData
import app.mapper.toDetailPairs
import app.contact.ProfileRepository
import unnamed.CreateBorrowerTasksMutation
import unnamed.CreateBorrowerTaskMutation
import unnamed.DetailQuery
import app.util.LiveDataUtils
import app.util.tryLaunch

class DocRequestViewModel(app: Application) : SNBaseViewModel(app) {
    /**
     * Injected by the component call in init, so it is only usable after construction finishes.
     */
    @Inject lateinit var loProfileProvider: ProfileRepository
    private var loanId: String?  = null
    private var docFolderId: String? = null
    private var contactId: String? = null
    private var recipient: String? = null
    private var multipart: Boolean = false
    private var sending: Boolean = false
    private val allDocs = ArrayList<JsonKeys>()
    private val filteredDocs = MutableLiveData<MutableList<JsonKeys>>().apply {
        value = ArrayList()
    }
    private var selectedDocs = ArrayList<JsonKeys>()
    /**
     * Reset to a new JsonKeys after each add or apply, and left holding the sent doc after a
     * single-doc send.
     */
    private var pendingDoc = JsonKeys("", "")
    private val loading = mutableLiveData<Boolean>()
    private val sendResult = mutableLiveData<Boolean>()
    init {
        GlobalApplication.component.inject(this)
    }

    /**
     * Routes every failure from both launches to SNBaseViewModel's handleError.
     */
    private fun reportError(t: Throwable) {
        handleError(t)
    }

    fun getLoading() = loading

    fun getDocFolderId() = docFolderId

    fun getAllDocs() = allDocs

    fun getLoanId() = loanId

    fun getFilteredDocs() = filteredDocs

    fun getPendingDoc() = pendingDoc

    fun getSendResult() : MutableLiveData<Boolean> = sendResult

    @UiThread fun fetchTaskOptions() {

        LiveDataUtils.setValue(loading, true)
        // Results are appended to allDocs rather than replacing it, and loading is cleared once the
        // list is filled or the query fails.
        tryLaunch(Dispatchers.IO, {
            allDocs.addAll(
                snServiceProvider.apolloClient.query(
                        DetailQuery((loProfileProvider.loadCurrentProfile(false))
                            .awaitSingleOrNull()?.contactId?.guid ?: "")
                    ).await().toDetailPairs())
            // Calling this twice appends the same items again to both lists, so a second call
            // shows up to ten entries.
            filteredDocs.value?.addAll(allDocs.take(5))
            // The list is changed in place, which LiveData does not notice by itself, so observers
            // depend on this refresh.
            LiveDataUtils.refresh(filteredDocs)
            LiveDataUtils.setValue(loading, false)
        }, { throwable ->
            reportError(throwable)
            LiveDataUtils.setValue(loading, false)
        })
    }

    fun isSending(): Boolean {
        return sending
    }

    fun removeSelectedDoc(name: String) {
        // removes the last doc with this name, or the first doc when none matches
        var index = 0
        selectedDocs.forEachIndexed { i, doc ->
            if (doc.name == name) {
                index = i
            }
        }
        // With an empty selection this removeAt(0) throws IndexOutOfBoundsException.
        selectedDocs.removeAt(index)
    }

    fun showAllDocs() {
        // Removing the list's own contents empties it, so the next line shows exactly allDocs.
        filteredDocs.value?.removeAll(filteredDocs.value ?: ArrayList())
        filteredDocs.value?.addAll(allDocs)
        LiveDataUtils.refresh(filteredDocs)
    }

    fun filterDocs(name: String) {
        filteredDocs.value?.removeAll(filteredDocs.value ?: ArrayList())
        for (doc in allDocs) {
            // Case-insensitive substring match, for example "tax" keeps both "Tax Return" and
            // "Property taxes".
            if (doc.name.contains(name, ignoreCase = true)) {
                filteredDocs.value?.add(doc)
            }
        }
        LiveDataUtils.refresh(filteredDocs)
    }

    fun sendRequest() {
        // Two or more picks use the batch mutation, one pick the single mutation, and with none
        // nothing is sent and loading is left unchanged.
        if (selectedDocs.size > 1) {
            val tasks  = ArrayList<CreateLoanDocType>()
            selectedDocs.forEach {
                tasks.add(CreateLoanDocType(it.name, Input.fromNullable(it.description)))
            }
            LiveDataUtils.setValue(loading, true)
            tryLaunch(Dispatchers.IO, {
                LiveDataUtils.setValue(
                    sendResult,
                    snServiceProvider.apolloClient.mutate(
                        CreateBorrowerTasksMutation(
                            Input.fromNullable(loanId),
                            tasks,
                            Input.fromNullable(contactId),
                            Input.fromNullable(docFolderId),
                            Input.fromNullable(recipient)
                        )
                    ).await().data?.create_loan_doc_folders?.loan_doc_folders?.size == selectedDocs.size
                )
                LiveDataUtils.setValue(loading, false)
            }, {
                reportError(it)
                // On failure sendResult is set to false before loading is cleared, so observers
                // see the outcome before the spinner state.
                LiveDataUtils.setValue(sendResult, false)
                LiveDataUtils.setValue(loading, false)
            })
        }
        else if (selectedDocs.size == 1) {
            // The only pick is stored as pendingDoc so its name and description feed the mutation.
            pendingDoc = selectedDocs.last()
            LiveDataUtils.setValue(loading, true)
            tryLaunch(Dispatchers.IO, {
                LiveDataUtils.setValue(
                    sendResult,
                    snServiceProvider.apolloClient.mutate(
                        CreateBorrowerTaskMutation(
                            Input.fromNullable(loanId),
                            pendingDoc.name,
                            Input.fromNullable(contactId),
                            Input.fromNullable(docFolderId),
                            Input.fromNullable(recipient),
                            Input.fromNullable(pendingDoc.description)
                        )
                    ).await().data?.borrowerTask?.borrowerTaskList?.__typename?.isNotBlank() == true
                )
                LiveDataUtils.setValue(loading, false)

            }, {
                reportError(it)
                LiveDataUtils.setValue(sendResult, false)
                LiveDataUtils.setValue(loading, false)
            })
        }
    }

    fun setContactId(contactId: String?) {
        this.contactId = contactId
    }

    fun setRecipient(recipient: String?) {
        this.recipient = recipient
    }

    fun setMultipart(multipart: Boolean) {
        this.multipart = multipart
    }

    fun setSending(sending: Boolean) {
        this.sending = sending
    }

    fun setDocFolderId(docFolderID: String?) {
        this.docFolderId = docFolderID
    }

    fun setLoanId(loanId: String?) {
        this.loanId = loanId
    }

    fun setPendingDoc(pendingDoc: JsonKeys) {
        this.pendingDoc = pendingDoc
    }

    fun applyPendingDoc() {
        // Every pick whose name equals the pending doc's name is replaced, and if none matches the
        // pending doc is dropped by the reset below.
        selectedDocs.forEachIndexed {index, doc ->
            if (doc.name == getPendingDoc().name) {
                selectedDocs[index] = getPendingDoc()
            }
        }
        pendingDoc = JsonKeys("", "")
    }

    fun addPendingDoc() {
        // Duplicates are not checked, so the same name can be picked twice.
        selectedDocs.add(pendingDoc)
        pendingDoc = JsonKeys("", "")
    }

    fun getContactId(): String? {
        return contactId
    }

    fun getRecipient(): String? {
        return recipient
    }

    fun isMultipart(): Boolean {
        return multipart
    }

    fun getSelectedDocs(): ArrayList<JsonKeys> {
        return selectedDocs
    }
}
