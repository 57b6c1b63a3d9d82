/*
 * Wraps the server and loan-store calls behind the letter, messaging, appraisal and verification
 * screens, and returns RxJava types. Those calls run on the IO scheduler, and most of them deliver
 * results on the Android main thread. A LoanId is split into a loan guid or a loan-app guid by its
 * type, so only one of the two is sent. Loan reads and saves go through the injected
 * LoanRepository. Letters, messages and appraisal requests use the REST service, while the loan
 * list and verification orders use the Apollo GraphQL client. Cancel, mark-read and save subscribe
 * internally and only print or log their errors.
 */
package app.documents

import app.core.UserPermissions
import app.device.MessageInput
import app.di2.CustomResources
import app.forms.FormData
import app.loan.AbstractLoan
import models.AppraisalHistoryEvent
import app.loan.LetterParameterResponse
import app.loan.Loan
import app.loan.LoanId
import app.loan.LoanType
import app.loan.VoaPair
import app.loan.model.LoanEntityType
import app.loan.model.VerificationOrderFormType
import app.loans.LoanRepository
import app.analytics.LogUtils
import app.network.ApiClient
import app.util.DateFormat
import app.util.composeIo
import app.util.stringOrNull
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.core.exceptions.NotConnectedException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import unnamed.LoansQuery
import unnamed.OrderVoaMutation
import unnamed.toLoanAppModel
import unnamed.toLoanModel
import java.util.Date

class LetterRepository(private val application: GlobalApplication, private val customResources: CustomResources, private val snServiceProvider: ApiClient, private val loansRepository: LoanRepository, private val logUtils: LogUtils, private val userPermissions: UserPermissions) {

    /**
     * Letter type codes read by getTermForType; any other value, including null, falls back to the
     * prequal term.
     */
    companion object {
        const val TYPE_PREAPPROVAL = "pre_approval"
        const val TYPE_PRE_QUAL = "prequal"
    }

    /**
     * Any id not of type LOAN_APP sends its guid as the loan guid; LOAN_APP sends it as the
     * loan-app guid; a null id sends neither. The caller's form is changed in place: today's
     * formatted date is put under "date" before sending.
     */
    fun requestLetterEmail(letterType: String, form: FormData, loanId: LoanId?): Maybe<LetterParameterResponse> {
        val loanGuid = if (loanId?.type != LoanType.LOAN_APP) loanId?.guid else null
        val loanAppGuid = if (loanId?.type == LoanType.LOAN_APP) loanId.guid else null
        form.put("date", DateFormat.format(Date()))
        return snServiceProvider.snService.sendLetterEmail(letterType, loanGuid, loanAppGuid, form).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same as loadLoan with a null id, with refresh passed through.
     */
    fun getLoans(refresh: Boolean= false): Maybe<Loan> {
        return loadLoan(null, refresh)
    }

    /**
     * Get all the loans and loan apps for a user.
     *
     * @param appUserGuid The user guid for whom to get loans and apps.
     * @return The list of loans and loan apps.
     */
    fun getLoansForUser(appUserGuid: String): Maybe<List<AbstractLoan>> =
            (Rx2Apollo.from(snServiceProvider.apolloClient.query(LoansQuery(appUserGuid)))
                .map { response ->
                    val loans = response.data?.loansForUser?.loans?.mapNotNull { it?.fragments?.loanFragment?.toLoanModel() } ?: emptyList()

                    // Don't even look for loan apps if the user doesn't have the permission
                    // to see them.
                    val loanApps = if (userPermissions.isLoanAppsRestricted()) emptyList() else response.data?.loansForUser?.loanApps?.mapNotNull { it?.fragments?.loanAppFragment?.toLoanAppModel() } ?: emptyList()

                    // Loans come first, then loan apps. Entries with a null fragment are dropped,
                    // so two loans and one app give a list of three. firstElement keeps only the
                    // first query response and turns it into a Maybe.
                    listOf<AbstractLoan>(*loans.toTypedArray(), *loanApps.toTypedArray())
                }.firstElement())
                    .composeIo()

    /**
     * Only TYPE_PREAPPROVAL gets the pre-approval term; every other value gets the prequal term.
     */
    fun getTermForType(type: String?): String? {
        return when (type) {
            TYPE_PREAPPROVAL -> customResources.getString("pre_approval_term")
            TYPE_PRE_QUAL -> customResources.getString("pre_qual_term")
            else -> customResources.getString("pre_qual_term")
        }
    }

    /**
     * Splits the id into loan or loan-app guid the same way as requestLetterEmail.
     */
    fun requestLetterForm(letterType: String, loanId: LoanId?): Single<FormData> {
        val loanGuid: String? = if (loanId?.type != LoanType.LOAN_APP) loanId?.guid else null
        val loanAppGuid: String? = if (loanId?.type == LoanType.LOAN_APP) loanId.guid else null
        return snServiceProvider.snService.getLetterForm(letterType, loanGuid, loanAppGuid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadLoan(loanId: LoanId?, refresh: Boolean = false): Maybe<Loan> {
        // Served from memory, then disk, then network
        return loansRepository.getLoan<Loan>(loanId, refresh)
    }

    fun refreshLoans() {
        loansRepository.clearAll()
    }

    /**
     * A null event or a blank request guid does nothing. Otherwise the cancel call is subscribed
     * here, and any error is printed and treated as completion, so the caller never sees an
     * outcome.
     */
    fun cancelRequest(loanHistoryEvent: AppraisalHistoryEvent?) {
        if(loanHistoryEvent != null) {
            if(!loanHistoryEvent.requestGuid.isBlank()) {
                snServiceProvider.snService.cancelRequest(loanHistoryEvent.requestGuid)
                        .subscribeOn(Schedulers.io())
                        .onErrorComplete { e ->
                            e.printStackTrace()
                            true
                        }
                        .subscribe()
            }
        }
    }

    /**
     * Fails at once with NotConnectedException when offline. After that, every error is logged and
     * mapped to false, so the offline case is the only one where the Single errors.
     */
    fun submitApplication(pair: VoaPair, values: JSONObject): Single<Boolean> {
        if (!application.isNetworkAvailable()) {
            return Single.error(NotConnectedException())
        }

        val loan = pair.loan
        val loanApp = pair.loanApp
        // A loan wins over a loan app when the pair holds both. With neither, the entity type is
        // UNKNOWN__ and the id is the empty string.
        val loanEntityType = when {
            loan != null -> LoanEntityType.LOAN
            loanApp != null -> LoanEntityType.USER_LOAN_APP
            else -> LoanEntityType.UNKNOWN__
        }

        val loanId = when {
            loan != null -> loan.guid
            loanApp != null -> loanApp.guid
            else -> ""
        }

        // Absent form fields become empty strings, except street2, which is wrapped in
        // Input.optional instead of defaulting to empty.
        val mutation = OrderVoaMutation(loanEntityType, loanId, VerificationOrderFormType(
                values.stringOrNull("email").orEmpty(),
                values.stringOrNull("first_name").orEmpty(),
                values.stringOrNull("last_name").orEmpty(),
                values.stringOrNull("ssn").orEmpty(),
                values.stringOrNull("dob").orEmpty(),
                values.stringOrNull("street1").orEmpty(),
                Input.optional(values.stringOrNull("street2")),
                values.stringOrNull("city").orEmpty(),
                values.stringOrNull("state").orEmpty(),
                values.stringOrNull("zip").orEmpty(),
                values.stringOrNull("phone").orEmpty()
        ))

        // Only the first response is used; missing data or a missing success flag yields false.
        return Rx2Apollo.from(snServiceProvider.apolloClient.mutate(mutation)).firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response ->
                    response.data?.voaOrderWithForm?.success ?: false
                }
                .doOnError { e1 ->
                    e1.printStackTrace()
                    logUtils.logException(e1)
                }
                .onErrorReturn { false }
    }

    /**
     * The empty-message check runs before the network check, so a null message fails with
     * IllegalArgumentException even when offline.
     */
    fun sendMessage(loanId: LoanId?, message: String?): Completable {
        if (message.isNullOrEmpty()) {
            return Completable.error(IllegalArgumentException("Message cannot be empty"))
        }
        if (!application.isNetworkAvailable()) {
            return Completable.error(NotConnectedException())
        }

        val messageToSend = if (loanId?.type == LoanType.LOAN_APP) {
            MessageInput(loanAppGuid = loanId.guid, message = message)
        } else {
            // Any id other than LOAN_APP, including a null id, fills the loan guid field, which is
            // then null for a null id.
            MessageInput(loanGuid = loanId?.guid, message = message)
        }
        return snServiceProvider.snService.sendMessage(messageToSend).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null loan is ignored. refreshSerializedMap is called before the loan goes to the
     * repository, and the save runs on IO with its errors printed and logged.
     */
    fun saveLoan(loan: AbstractLoan?) {
        if (loan != null) {
            loan.refreshSerializedMap()
            loansRepository.saveLoan(loan).subscribeOn(Schedulers.io()).subscribe({}, { e ->
                e.printStackTrace()
                logUtils.logException(e)
            })
        }
    }

    /** Tells the server the event was read; fire-and-forget like [cancelRequest]. */
    fun markAppraisalEventRead(historyEvent: AppraisalHistoryEvent) {
        snServiceProvider.snService.markAppraisalHistoryItemRead(historyEvent.id)
                .subscribeOn(Schedulers.io())
                .onErrorComplete { e ->
                    e.printStackTrace()
                    true
                }
                .subscribe()
    }

    /**
     * Completes once the loan's record is loaded again ([force] skips the stored copies), so a
     * change made on the server (a rate lock) shows; a null id has no record and completes at once.
     */
    fun validateLoan(loanId: LoanId?, force: Boolean): Completable =
        loadLoan(loanId, force).ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
}
