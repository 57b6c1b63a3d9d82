/*
 * Collects a document folder request's name and message, turns two LiveData flags on or off from
 * the message, and submits the request for a loan. Dependencies are injected in init, before any
 * other call. submitRequest picks one of two LoanRequestUtils calls based on the "loans"
 * permission and subscribes to the result. It then reports success or failure through a toast, an
 * analytics event (on success only) and the onComplete callback.
 */
package app.loan.docs

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.SessionStorage
import app.documents.LoanRequestUtils
import app.loan.LoanId
import app.loan.LoanRequirementRequest
import app.loan.LoanType
import app.toast.ToastHelper
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.AppResources.R
import app.logging.Logger
import javax.inject.Inject

class DocFolderViewModel(val app: Application) : SNBaseViewModel(app) {

    @Inject lateinit var loanRequestUtils: LoanRequestUtils
    @Inject lateinit var toaster: ToastHelper
    @Inject lateinit var sessionStorage: SessionStorage

    var docName = ""
    private var nameLocked = false
    /**
     * Both flags are set only by updateMessage and are read at submit time; a flag that was never
     * set counts as false.
     */
    val canSubmitLive = MutableLiveData<Boolean>()
    val canSaveLive = MutableLiveData<Boolean>()
    private var requestMessage = ""

    init {
        GlobalApplication.component.inject(this)
    }

    fun submitRequest(loanID: LoanId, uuid: String?, onComplete: (Boolean) -> Unit) {
        val analyticsBody = mapOf("loanGuid" to loanID.guid)
        // Without the "loans" permission a LoanRequirementRequest is sent. Otherwise the guid goes
        // into loanID for LOAN ids or into condId for LOAN_APP ids, and a blank uuid becomes a
        // null desc.
        val upload = if (!userPermissions.isEnabled("loans")) loanRequestUtils.addLoanRequest(loanID, buildRequest())
        else loanRequestUtils.addDocRequest(
            loanID = if (loanID.type == LoanType.LOAN) loanID.guid else null,
            title = docName,
            desc = uuid?.let { if (it.isBlank()) null else it },
            condId = if (loanID.type == LoanType.LOAN_APP) loanID.guid else null,
            displayReq = requestMessage,
            isInternal = canSaveLive.value ?: false,
            isVisTopApplicants = canSubmitLive.value ?: false
        )

        val sub = upload.subscribe(
            { onDocAdded(analyticsBody, onComplete) },
            { onDocAddFailed(onComplete, it) }
        )

        addDisposable(sub)
    }

    private fun onDocAdded(analyticsBody: Map<String, String>, onComplete: (Boolean) -> Unit) {
        toaster.showShortToast(
            app.getString(R.string.doc_added_successfully, docName)
        )
        logUtils.trackEvent("New Doc Folder Created", sessionStorage.currentUser().id(), analyticsBody)
        onComplete.invoke(true)
    }

    private fun onDocAddFailed(onComplete: (Boolean) -> Unit, e: Throwable) {
        Logger.instance.error(e)
        toaster.showShortToast(app.getString(R.string.problem_adding_new_request))
        onComplete.invoke(false)
    }

    fun updateMessage(message: String) {
        requestMessage = message
        // Once lockNameEdits has run, neither branch matches, so both flags keep whatever value
        // they already had.
        if (!nameLocked && !message.isBlank()) {
            LiveDataUtils.setValue(canSubmitLive, true)
            LiveDataUtils.setValue(canSaveLive, true)
        } else if (!nameLocked && message.isBlank()) {
            LiveDataUtils.setValue(canSubmitLive, false)
            LiveDataUtils.setValue(canSaveLive, false)
        }
    }

    fun lockNameEdits() {
        nameLocked = true
    }

    private fun buildRequest(): LoanRequirementRequest {
        return LoanRequirementRequest(
            name = docName,
            message = requestMessage,
            sendPush = computeCanSubmit(),
            sendEmail = computeCanSave()
        )
    }

    private fun computeCanSubmit(): Boolean {
        // Used as sendPush, this is true only for a non-blank message with canSubmitLive true; for
        // example, the message " " gives false whatever the flag holds.
        return !requestMessage.isBlank() && (canSubmitLive.value ?: false)
    }

    private fun computeCanSave(): Boolean {
        return !requestMessage.isBlank() && (canSaveLive.value ?: false)
    }
}
