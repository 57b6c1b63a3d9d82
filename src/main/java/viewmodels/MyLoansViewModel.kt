package viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.loan.AbstractLoan
import app.loans.LoanAppsRepository
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await

/**
 * The user's loans and loan applications for the my-loan screen, loaded once through
 * [LoanAppsRepository] when first asked for, and whether the user may start a new loan application.
 */
class MyLoansViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    init {
        GlobalApplication.component.inject(this)
    }

    private val loans = MutableLiveData<List<AbstractLoan>>()
    private val canCreateLoanApp = MutableLiveData<Boolean>()

    /** The user's loans; the first call starts loading them. A failed load leaves an empty list. */
    fun loans(): LiveData<List<AbstractLoan>> {
        if (loans.value == null) loadLoans()
        return loans
    }

    /** Refreshes the stored loans and loan applications, then publishes them. */
    fun loadLoans() {
        baseTryLaunch(Dispatchers.Default) {
            try {
                loanAppsRepository.refresh().await()
                LiveDataUtils.setValue(loans, loanAppsRepository.getMultiLoanApps())
            } catch (e: Exception) {
                LiveDataUtils.setValue(loans, emptyList())
                throw e
            }
        }
    }

    fun canCreateLoanApp(): LiveData<Boolean> = canCreateLoanApp

    fun setCanCreateLoanApp(canCreate: Boolean) {
        if (canCreateLoanApp.value != canCreate) LiveDataUtils.setValue(canCreateLoanApp, canCreate)
    }
}
