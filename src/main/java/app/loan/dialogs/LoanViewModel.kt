/*
 * Loads one loan for a LiveData observer, trying the in-memory cache, then the disk cache, then
 * the network. StaleLoanPredicate can reject a memory hit and ActiveLoanPredicate can skip the
 * disk lookup, in both cases depending on forceFromNetwork. A disk hit is copied into memory. The
 * first emitted value that is a Loan is passed to LastLoanSaver and posted to loanLiveData, and
 * any error posts null. Work runs on the io scheduler, results arrive on the main thread, and each
 * subscription is registered through addDisposable.
 */
package app.loan.dialogs

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.documents.LoanRequestUtils
import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanId
import app.loan.LoanType
import app.logging.Logger
import app.loans.ActiveLoanPredicate
import app.loans.LastLoanSaver
import app.loans.LoanRepository
import app.loans.StaleLoanPredicate
import app.util.logMaybe as log
import app.util.maybeOf
import app.util.updateValue
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoanViewModel(app: Application) : SNBaseViewModel(app) {

    /**
     * Injection runs in init, so the repository fields are set before any loadLoan call.
     */
    init { GlobalApplication.component.inject(this) }

    @Inject
    lateinit var loansRepository: LoanRepository

    @Inject
    lateinit var loanRequestUtils: LoanRequestUtils

    private val loanLiveData = MutableLiveData<Loan?>()
    fun getLoanLiveData(): LiveData<Loan?> = loanLiveData

    fun loadLoan(loanIdParam: LoanId, forceFromNetwork: Boolean = false) {
        // An invalid id falls back to the last saved loan guid, or to an empty guid when none is
        // stored.
        val loanId = if (loanIdParam.isValid()) loanIdParam else LoanId(LoanType.LOAN, loansRepository.prefs.getString(PrefKey.LAST_LOAN_GUID) ?: "")
        val memory = maybeOf(loansRepository.inMemoryLoanCache.lookup(loanId.guid))
            .filter(StaleLoanPredicate<AbstractLoan>(forceFromNetwork, loansRepository))
            .log("LOAN_RETRIEVED", "FROM MEMORY")
        // The disk lookup runs only if the predicate accepts the id; an accepted hit is also
        // stored in the memory cache.
        val disk = Maybe.just(loanId).filter(ActiveLoanPredicate<LoanId>(forceFromNetwork, loansRepository))
            .flatMap(loansRepository.getLoanCache()::getLoan)
            .doOnSuccess(loansRepository.inMemoryLoanCache::store)
            .log("LOAN_RETRIEVED", "FROM DISK")
        val network = loansRepository.loadLoan(loanId)
            .log("LOAN_RETRIEVED", "FROM NETWORK")
        // Sources are tried in order: memory, then disk, then network; the first loan found is used
        val loanFetchTask = Maybe.concat(memory, disk, network)
            .filter(LoanInstanceFilter<AbstractLoan>())
            .cast(Loan::class.java)
            .firstElement()
            .doOnSuccess(LastLoanSaver(loansRepository))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val subscribe = loanFetchTask.subscribe({ loanLiveData.updateValue(it) }, { onLoadError(it) })
        addDisposable(subscribe)
    }

    private fun onLoadError(e: Throwable) {
        Logger.error(e)
        // Null is the failure signal; observers such as BorrowerListBottomSheet dismiss on it.
        loanLiveData.updateValue(null)
    }

    class LoanInstanceFilter<T> : Predicate<AbstractLoan> {
        /**
         * Keeping only Loan instances guarantees the cast that follows cannot fail.
         */
        override fun test(loan: AbstractLoan): Boolean = loan is Loan
    }
}
