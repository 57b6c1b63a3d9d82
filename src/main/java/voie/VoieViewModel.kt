/*
 * Loads the borrower and co-borrower of a loan or a loan application. It then keeps one
 * verification state per borrower slot, where index 0 is the borrower and index 1 the co-borrower,
 * and updates that state from Apollo queries and mutations. setOwner must run first: it stores the
 * owner id that every public action branches on, and it starts the borrower load that creates the
 * per-slot state holders. Screens subscribe through observeState and trigger actions by slot
 * index. Each result or failure is written to that slot's holder.
 */
package voie

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.loan.Document
import app.loan.LoanId
import app.loan.LoanType
import app.loan.model.OrderVOIEInput
import app.loan.model.PartyRole
import com.apollographql.apollo.api.Input
import app.network2.awaitApolloResponse
import app.util.DateFormat
import app.util.LiveDataUtils
import app.util.tryLaunch
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.verification.models.VOIEBorrower
import com.ralmetia.verification.models.VOIEOrder
import com.ralmetia.verification.models.VOIEOrderFormData
import com.ralmetia.verification.models.VOIEStateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.ApproveVoieMutation
import unnamed.GetVOIEOrderFormDataQuery
import unnamed.GetVOIEOrdersQuery
import unnamed.GetVOIELoanAppDetailsQuery
import unnamed.GetVoieLoanDetailsQuery
import unnamed.LoanDocQuery
import unnamed.OrderVOIEMutation
import unnamed.RefreshVoieMutation
import unnamed.SendReminderMutation

class VoieViewModel(app: Application) : SNBaseViewModel(app) {
    /**
     * One holder per borrower slot, in the same order as the borrowers list. It stays empty until
     * a borrower query returns, and each completed borrower load appends two more holders.
     */
    private val stateLiveDatas = mutableListOf<MutableLiveData<VOIEStateData>>()
    /**
     * Reading this before setOwner throws UninitializedPropertyAccessException, so every
     * owner-based action needs setOwner to have run.
     */
    private lateinit var ownerID: LoanId

    /**
     * Once loaded, this holds exactly two entries, borrower then co-borrower. An entry is null
     * when its fragment is missing.
     */
    private val borrowersData = MutableLiveData<List<VOIEBorrower?>>()
    val borrowers: LiveData<List<VOIEBorrower?>> = borrowersData

    /**
     * Index 0 maps to BORROWER and every other index maps to CO_BORROWER. This role is how the
     * order, form and order-placing requests choose their party.
     */
    private fun borrowerTypeFor(index: Int): PartyRole =
        if (index == 0) PartyRole.BORROWER else PartyRole.CO_BORROWER

    private fun loadForOwner(loanId: LoanId) {
        // For any other loan type nothing loads, so no state holders are ever created.
        when (loanId.type) {
            LoanType.LOAN, LoanType.REMOTE_LOAN -> loadBorrowersForLoan(loanId.id)
            LoanType.LOAN_APP -> loadBorrowersForLoanApp(loanId.id)
            else -> {}
        }
    }

    private fun loadBorrowersForLoan(loanGuid: String) = baseTryLaunch {
        val resp = snServiceProvider.apolloClient.query(GetVoieLoanDetailsQuery(loanGuid)).awaitApolloResponse()
        val loan = resp.data?.loan
        val borrower = loan?.borrower?.fragments?.vOIELoanBorrowerFragment?.let { VOIEBorrower.fromLoanFragment(it) }
        val coBorrower = loan?.co_borrower?.fragments?.vOIELoanBorrowerFragment?.let { VOIEBorrower.fromLoanFragment(it) }

        // listOf keeps the null entries, so the co-borrower stays at index 1 even when absent and
        // the list size is 2.
        val borrowerList = listOf(borrower, coBorrower)
        LiveDataUtils.setValue(borrowersData, borrowerList)
        // Appends one holder per slot, which makes stateLiveDatas[0] and [1] valid for the slot
        // actions.
        repeat(borrowerList.size) {
            stateLiveDatas.add(MutableLiveData())
        }
    }

    private fun loadBorrowersForLoanApp(loanAppGuid: String) = baseTryLaunch {
        val resp = snServiceProvider.apolloClient.query(GetVOIELoanAppDetailsQuery(loanAppGuid)).awaitApolloResponse()
        val userLoanApp = resp.data?.userLoanApp
        val borrower = userLoanApp?.borrower?.fragments?.vOIELoanAppBorrowerFragment?.let { VOIEBorrower.fromUserLoanAppFragment(it) }
        val coBorrower = userLoanApp?.coBorrower?.fragments?.vOIELoanAppBorrowerFragment?.let { VOIEBorrower.fromUserLoanAppFragment(it) }

        // Same steps as the loan path, but built from the loan application fragments.
        val borrowerList = listOf(borrower, coBorrower)
        LiveDataUtils.setValue(borrowersData, borrowerList)
        repeat(borrowerList.size) {
            stateLiveDatas.add(MutableLiveData())
        }
    }

    /**
     * Runs through slotLaunch, so a thrown error becomes a VOIEError on this slot.
     */
    private fun loadVoieOrder(index: Int, loanGuid: String?, loanAppGuid: String?) = slotLaunch(index) {
        val resp = snServiceProvider.apolloClient.query(
            GetVOIEOrdersQuery(
                Input.optional(loanGuid),
                Input.optional(loanAppGuid),
                borrowerTypeFor(index)
            )
        ).awaitApolloResponse()

        // A null response or a null order list becomes an empty list, which leads to the no-order
        // branch below.
        val list = resp.data?.voieOrders
            ?.map { VOIEOrder.gqlConverter(it.fragments.vOIEOrderFragment) }
            ?.sortedByDescending { it.updatedAt }
            ?: listOf()

        // The order with the newest updatedAt, which is the same one the descending sort puts
        // first. It is null only when the list is empty.
        val latest = list.maxByOrNull { it.updatedAt }

        when {
            // VOIENoOrder is shown at once, then the form load replaces it with the order form or
            // a breaking error.
            latest == null -> {
                LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIENoOrder)
                loadOrderFormForOwner(index)
            }
            // A refresh anywhere in the history wins over a ready report. For example, an older
            // refreshing order plus a newer ready one gives VOIERefreshOrdered with the newer
            // order's guid.
            list.any { it.isRefreshing } -> {
                // The name is null when borrowers have not loaded or this slot's borrower is
                // missing.
                val fullName = borrowersData.value?.get(index)?.fullName
                LiveDataUtils.setValue(
                    stateLiveDatas[index],
                    VOIEStateData.VOIERefreshOrdered(
                        latest.guid,
                        fullName,
                        DateFormat.format(latest.reportRefreshedAt)
                    )
                )
            }
            // A ready latest report shows the summary of all orders unless none of them has a
            // report. For example, [report null, report present] still gives the summary.
            latest.reportReady -> {
                if (list.all { it.report == null }) {
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEOrderWithErrors)
                } else {
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEOrderSummary(list))
                }
            }
            else -> {
                // Reached when the latest order is not ready and nothing is refreshing, so the
                // order date shown is the latest updatedAt.
                val fullName = borrowersData.value?.get(index)?.fullName
                LiveDataUtils.setValue(
                    stateLiveDatas[index],
                    VOIEStateData.VOIEOrdered(
                        latest.guid,
                        fullName,
                        DateFormat.format(latest.updatedAt)
                    )
                )
            }
        }
    }

    private fun loadOrderFormData(index: Int, loanGuid: String?, loanAppGuid: String?) {
        // Runs on the IO dispatcher and does not go through slotLaunch. A thrown error and a
        // missing fragment both end in the same breaking error, without super.handleError.
        tryLaunch(
            Dispatchers.IO,
            block = {
                val resp = snServiceProvider.apolloClient.query(
                    GetVOIEOrderFormDataQuery(
                        Input.optional(loanGuid),
                        Input.optional(loanAppGuid),
                        borrowerTypeFor(index)
                    )
                ).awaitApolloResponse()

                val fragment = resp.data?.verificationBorrower?.fragments?.vOIEOrderFormDataFragment
                if (fragment != null) {
                    val formData = VOIEOrderFormData.fromFragment(fragment)
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEOrderFormStateData(formData))
                } else {
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEBreakingError("Unable to load form"))
                }
            },
            onError = {
                LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEBreakingError("Unable to load form"))
            }
        )
    }

    /**
     * The owner id is passed as the loan guid or the loan application guid, depending on the owner
     * type.
     */
    private fun loadOrderFormForOwner(index: Int) {
        when (ownerID.type) {
            LoanType.LOAN, LoanType.REMOTE_LOAN -> loadOrderFormData(index, ownerID.id, null)
            LoanType.LOAN_APP -> loadOrderFormData(index, null, ownerID.id)
            else -> {}
        }
    }

    private fun placeOrder(index: Int, orderData: OrderVOIEInput, loanGuid: String?, loanAppGuid: String?) {
        // Read on the calling thread before the launch starts.
        val servicerProfile = userPermissions.servicerProfile.guid
        tryLaunch(
            Dispatchers.IO,
            block = {
                val resp = snServiceProvider.apolloClient.mutate(
                    OrderVOIEMutation(
                        servicerProfile,
                        loanGuid ?: "",
                        loanAppGuid ?: "",
                        borrowerTypeFor(index),
                        Input.optional(orderData)
                    )
                ).awaitApolloResponse()

                val result = resp.data?.verificationVoieOrderReport
                if (result != null && result.success) {
                    // A response with no data or success false falls to the else branch instead of
                    // this one.
                    val fullName = borrowersData.value?.get(index)?.fullName
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEOrderSuccess(fullName))
                } else {
                    LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEBreakingError("Order Failed"))
                }
            },
            onError = {
                LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEBreakingError("Order Failed"))
            }
        )
    }

    fun approveVoie(index: Int, orderGuid: String) {
        slotLaunch(index) {
            // The result is read only through approveVoie.success, and a null anywhere on that
            // path counts as not true.
            val resp = snServiceProvider.apolloClient.mutate(ApproveVoieMutation(orderGuid)).awaitApolloResponse()
            val success = resp.data?.approveVoie?.success
            // The two conditions are complements, so exactly one state is set per response.
            if (success == true) LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEApproved)
            // A missing or false success value reports an error here.
            if (success != true) LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEError("Approval failed"))
        }
    }

    /**
     * The owner type decides which guid carries the owner id. Other owner types place no order.
     */
    fun placeOrderForOwner(index: Int, orderData: OrderVOIEInput) {
        when (ownerID.type) {
            LoanType.LOAN, LoanType.REMOTE_LOAN -> placeOrder(index, orderData, ownerID.id, null)
            LoanType.LOAN_APP -> placeOrder(index, orderData, null, ownerID.id)
            else -> {}
        }
    }

    /**
     * Reloads the slot's orders. The order form is fetched only when the slot has no orders.
     */
    fun reloadOrderFormOrBorrowersForOwner(index: Int) {
        when (ownerID.type) {
            LoanType.LOAN, LoanType.REMOTE_LOAN -> loadVoieOrder(index, ownerID.id, null)
            LoanType.LOAN_APP -> loadVoieOrder(index, null, ownerID.id)
            else -> {}
        }
    }

    /**
     * Runs through slotLaunch, so a failed request reports on the same slot as a missing document.
     */
    fun downloadVoiePdf(index: Int, loanDocGuid: String) {
        slotLaunch(index) {
            val resp = snServiceProvider.apolloClient.query(LoanDocQuery(Input.optional(loanDocGuid))).awaitApolloResponse()
            val doc = resp.data?.document?.fragments?.loanDocFragment
            // The document is passed on only after Document.fragmentMapper converts it.
            if (doc != null) LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEOrderPDF(Document.fragmentMapper(doc)))
            else LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEError("Couldn't download PDF"))
        }
    }

    /**
     * The id is stored before loading because later actions read ownerID.
     */
    fun setOwner(ownerID: LoanId) {
        this.ownerID = ownerID
        loadForOwner(ownerID)
    }

    fun observeState(
        index: Int,
        lifecycleOwner: LifecycleOwner,
        block: (VOIEStateData) -> Unit
    ) {
        // Index 0 or 1 observes a single holder and throws if the holders are not created yet. Any
        // other index attaches the same block to every existing holder, and does nothing while
        // none exist.
        when (index) {
            0 -> stateLiveDatas[0].observe(lifecycleOwner) { block(it) }
            1 -> stateLiveDatas[1].observe(lifecycleOwner) { block(it) }
            else -> stateLiveDatas.forEach { data ->
                data.observe(lifecycleOwner) { block(it) }
            }
        }
    }

    /** Sends reminder email for a given voie order */
    fun sendReminderEmail(orderGuid: String) {
        // The response is not inspected, so a successful send sets no state.
        baseTryLaunch {
            snServiceProvider.apolloClient.mutate(SendReminderMutation(orderGuid)).awaitApolloResponse()
        }
    }

    fun refreshVoie(index: Int, orderGuid: String) {
        slotLaunch(index) {
            // Same shape as approveVoie, but success sets VOIERefreshed.
            val resp = snServiceProvider.apolloClient.mutate(RefreshVoieMutation(orderGuid)).awaitApolloResponse()
            val success = resp.data?.refreshVoie?.success
            if (success == true) LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIERefreshed)
            if (success != true) LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEError("Approval failed"))
        }
    }

    init {
        // Injection runs at construction, before any request can use the service provider.
        GlobalApplication.component.inject(this)
    }

    /** Launches [block] for the slot [index]; an error it throws lands on that slot's holder. */
    private fun slotLaunch(index: Int, block: suspend CoroutineScope.() -> Unit) =
        tryLaunch(Dispatchers.Main, block = block, onError = {
            super.handleError(it)
            LiveDataUtils.setValue(stateLiveDatas[index], VOIEStateData.VOIEError(it.message ?: "Some error"))
        })

    /**
     * Errors from launches for no slot (the borrowers, a reminder) land on the last holder, which
     * is the co-borrower slot.
     */
    override fun handleError(throwable: Throwable) {
        // No state holders exist yet if the borrower list has not loaded
        stateLiveDatas.lastOrNull()?.let {
            // The last holder in the list receives the error, whichever slot the work was for.
            LiveDataUtils.setValue(
                it,
                VOIEStateData.VOIEError(throwable.message ?: "Some error")
            )
        }
    }
}
