/*
 * Submits a credit-report order for a loan, polls its status until it completes, and publishes
 * progress through reportsSubject. submitOrder resets startTime, emits a blank status and posts
 * the form as JSON. On success, pollOrderStatus ticks every 100 ms and stamps each status with
 * time-based progress before pushing it into the subject. On the completed status, onOrderComplete
 * logs the outcome, reloads the loan if it succeeded, and posts a notification while isActive is
 * true. fetchAuthForm and fetchCreditReports are separate requests that deliver on the main
 * thread.
 */
package app.credit

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.forms.FormData
import app.documents.LetterRepository as LoanUtils
import app.loan.AbstractLoan
import app.loan.LoanId
import app.loan.LoanType
import app.loans.ActiveLoanPredicate
import app.loans.LastLoanSaver
import app.loans.LoanRepository
import app.loans.StaleLoanPredicate
import app.analytics.LogUtils
import app.network.ApiClient
import credit.CreditReport
import credit.CreditOrderStatus as CreditReportStatus
import credit.CreditReportsResponse
import app.util.logMaybe
import app.util.logObservable
import app.util.logSingle
import app.util.maybeOf
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.loans.client.app.R
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class CreditOrderManager(

        val snServiceProvider: ApiClient,
        val logUtils: LogUtils,
        private val loansRepository: LoanRepository,
        loanUtils: LoanUtils,
        val app: GlobalApplication
) {

    /**
     * Casts each element to AbstractLoan and lets every one through, because acceptLoan returns
     * true unconditionally.
     */
    private class LoanAcceptFilter<T : Any> : Predicate<T> {

        fun acceptLoan(loan: AbstractLoan): Boolean {
            return true;
        }

        override fun test(t: T): Boolean = acceptLoan(t as AbstractLoan)
    }

    companion object {

        /**
         * Used by takeUntil to end polling, while isCompleted is the check the later filter
         * applies.
         */
        private fun isCompletedStatus(status: CreditReportStatus) = status.completed

        /**
         * Mutates the status's progress through computeProgress, pushes it to subscribers, and
         * returns the same object so the chain continues with it.
         */
        private fun publishProgress(orderManager: CreditOrderManager, status: CreditReportStatus) =
                with(orderManager) {
                    reportsSubject.onNext(computeProgress(status))
                    status
                }

        private fun isCompleted(status: CreditReportStatus) = status.completed

        /**
         * A failed order only logs an error, while a successful one also reloads the loan. The
         * notification below is attempted in both cases.
         */
        private fun onOrderComplete(orderManager: CreditOrderManager, loanID: LoanId, status: CreditReportStatus) = with(orderManager) {
            if (!status.success) {
                logUtils.logEvent("CREDIT_order_error")
            } else {
                loadLoan(loanID);
                logUtils.logEvent("CREDIT_flow_complete")
            }

            // When isActive is false, logging and the loan reload still happen, but no
            // notification is posted.
            if (!isActive) return@with

            try {
                val mNotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val resultIntent = Intent(app, CreditReportsActivity::class.java)
                resultIntent.putExtra("abstract_loan_id", loanID)
                // With request code 0 and FLAG_UPDATE_CURRENT, a later completion reuses the same
                // PendingIntent with the new loan id extra.
                val resultPendingIntent = PendingIntent.getActivity(
                        app,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                val mBuilder = NotificationCompat
                        .Builder(app, "sn_main_channel")
                        .setSmallIcon(R.drawable.notification_img)
                        .setContentTitle(app.getString(R.string.credit_order_notification_title))
                        .setContentText(app.getString(R.string.credit_order_notification_text))
                        .setContentIntent(resultPendingIntent)
                        .build()
                // A fixed id means repeated completions replace one notification instead of
                // stacking.
                mNotificationManager.notify(Int.MAX_VALUE - 1, mBuilder)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        private fun onLoanError(e: Throwable) {
        }

        private fun extractReports(response: CreditReportsResponse) = response.creditReports

        private fun onOrderAccepted(orderManager: CreditOrderManager, loanID: LoanId, report: CreditReport) = with(orderManager) {
            // Runs inside submitOrder's doOnSuccess, so polling starts before the submit event is
            // logged.
            pollOrderStatus(report, loanID);
        }

        private fun onOrderSubmitted(orderManager: CreditOrderManager, report: CreditReport)
                = orderManager.logUtils.logEvent("CREDIT_flow_submit_order")

        private fun onOrderSubmitError(orderManager: CreditOrderManager, e: Throwable) = with(orderManager) {
            logUtils.logEvent("CREDIT_order_error")
            logUtils.logError(e)
            e.printStackTrace()
        }

        private fun onPollError(orderManager: CreditOrderManager, error: Throwable) = with(orderManager) {
            logUtils.logError(error)
            error.printStackTrace()
            // Gives observers a terminal status built from the "local_error" code and the
            // unknown-error text.
            reportsSubject.onNext(CreditReportStatus("local_error", app.getString(R.string.unknown_error), 100))
        }

        // Only every 50th tick queries the server; the other ticks emit an empty status.
        private fun createStatusRequest(
                count: Ref.IntRef,
                orderManager: CreditOrderManager,
                report: CreditReport,
                it: Long): ObservableSource<CreditReportStatus> {

            // The counter is pre-incremented, so the first server query happens on tick 50, which
            // is 50 × 100 ms, about 5 s after polling starts.
            return (if (++count.element % 50 == 0) {
                orderManager.snServiceProvider.snService.getCreditReportStatus(report.reportId).logObservable("CREDIT_ORDER", "STATUS RETURNED")
            } else {
                Observable.just(CreditReportStatus()).logObservable("CREDIT_ORDER", "STATUS UPDATED")
            })
        }
    }

    /**
     * The ReplaySubject keeps only the latest status, so a screen that subscribes late still sees
     * the current progress.
     */
    val reportsSubject: Subject<CreditReportStatus> = ReplaySubject.createWithSize(1)
    /**
     * Baseline for computeProgress. It is reset by submitOrder so that each order starts near 0.
     */
    private var startTime: Long = System.currentTimeMillis()
    var isActive: Boolean = true;

    /**
     * A null id is sent as an empty string.
     */
    fun fetchAuthForm(loanID: LoanId): Maybe<FormData> {
        return snServiceProvider
                .snService
                .getCreditAuthForm(loanID.id.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // Progress grows linearly over 20 seconds and stays at 99 after that.
    private fun computeProgress(status: CreditReportStatus): CreditReportStatus {
        // Whole seconds only. For example, 7.9 s gives 7, then 7 / 20 × 100 = 35, so progress
        // rises in steps of 5.
        val seconds = ((System.currentTimeMillis() - startTime) / 1000).toInt();
        status.progress = (if (seconds >= 20) 99 else (seconds / 20f * 100).toInt());
        return status;
    }

    private fun loadLoan(loanId: LoanId?) = with (loansRepository) {

        // An absent or invalid id falls back to the last saved loan GUID from prefs, or "" if none
        // is saved.
        val id = (if (loanId?.isValid() == true) loanId else LoanId(LoanType.LOAN, prefs.getString(PrefKey.LAST_LOAN_GUID) ?: ""))

        // Maybe.concat subscribes memory, disk and network in order, and firstElement stops at the
        // first hit, so later sources run only when earlier ones are empty.
        val memCache = maybeOf<AbstractLoan>(inMemoryLoanCache.lookup(id.id))
                .filter(StaleLoanPredicate<AbstractLoan>(true, this)).logMaybe("LOAN_RETRIEVED", "FROM MEMORY")

        val diskCache = Maybe
                .just(id)
                .filter(ActiveLoanPredicate<LoanId>(true, this))
                .flatMap(getLoanCache()::getLoan)
                .doOnSuccess(inMemoryLoanCache::store).logMaybe("LOAN_RETRIEVED", "FROM DISK")

        // Inside with, the repository is the innermost receiver, so this call resolves to its
        // loadLoan, which returns a Maybe, rather than to this method.
        val network = loadLoan(id).logMaybe("LOAN_RETRIEVED", "FROM NETWORK")

        val cachedLoanTypeFirst = Maybe.concat(
                memCache,
                diskCache,
                network
        )

        cachedLoanTypeFirst
                .filter(LoanAcceptFilter())
                .cast(AbstractLoan::class.java)
                .firstElement()
                .doOnSuccess(LastLoanSaver(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onLoanLoaded, ::onLoanError)
    }

    private fun onLoanLoaded(loan : AbstractLoan) {
    }

    private fun pollOrderStatus(report: CreditReport, loanID: LoanId) {

        // The IntRef lets the flatMap lambda share one mutable counter across ticks. It is created
        // per call, so each poll counts from zero.
        var count = Ref.IntRef()

        // The interval never ends on its own. takeUntil forwards the completed status and then
        // stops, so the filter below passes only that final status.
        Observable.interval(100, TimeUnit.MILLISECONDS)
                .flatMap({
                    createStatusRequest(count, this, report, it);
                })
                .takeUntil({
                    isCompletedStatus(it);
                })
                .map({
                    publishProgress(this, it)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter({
                    isCompleted(it);
                })
                .logObservable("CREDIT_ORDER", "ORDER COMPLETE")
                .subscribe({
                    onOrderComplete(this, loanID, it)
                }, {
                    onPollError(this, it)
                })

    }

    /**
     * The response is unwrapped into its report list after delivery on the main thread.
     */
    fun fetchCreditReports(loanID: LoanId): Single<List<CreditReport>> {
        return snServiceProvider
                .snService
                .getCreditReports(loanID.id.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(::extractReports)
    }

    fun submitOrder(customForm: FormData, loanID: LoanId) {

        // This must run before the blank status is emitted, so that progress for the new order is
        // measured from now and the replayed status from any earlier order is replaced.
        startTime = System.currentTimeMillis()
        reportsSubject.onNext(CreditReportStatus())

        val obj = JSONObject().apply {
            put("credit_auth_form", customForm.toJson())
        }

        snServiceProvider
                .snService
                .orderCreditFromForm(loanID.id.orEmpty(), obj.toString(0))
                .logSingle("CREDIT_ORDER", "ORDER ISSUED")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess {
                    onOrderAccepted(this, loanID, it)
                }
                .subscribe({
                    onOrderSubmitted(this, it)
                }, {
                    onOrderSubmitError(this, it)
                })

    }

}
