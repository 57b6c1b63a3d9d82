package app.loans2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.SessionStorage
import app.documents.LetterRepository
import app.loan.AbstractLoan
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject

/**
 * The signed-in user's loans and loan applications for a screen that asks which one a document
 * belongs to. setLoading(true) loads them (once at a time); loans then holds the answer, an empty
 * list when it fails.
 */
class ChooserViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    lateinit var letterRepository: LetterRepository

    @Inject
    lateinit var sessionStorage: SessionStorage

    private val loansData = MutableLiveData<List<AbstractLoan>>()
    private val loadingData = MutableLiveData(false)

    val loans: LiveData<List<AbstractLoan>> get() = loansData
    val loading: LiveData<Boolean> get() = loadingData

    init {
        GlobalApplication.component.inject(this)
    }

    fun setLoading(loading: Boolean) {
        if (!loading || loadingData.value == true) {
            loadingData.value = loading
            return
        }
        loadingData.value = true
        addDisposable(letterRepository.getLoansForUser(sessionStorage.currentUser().guid())
            .doFinally { loadingData.postValue(false) }
            .subscribe({ loansData.postValue(it) }, {
                reportError(it)
                loansData.postValue(emptyList())
            }, { loansData.postValue(emptyList()) }))
    }
}
