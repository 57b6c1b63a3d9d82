package app.loan

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.LiveDataUtils

/** The loan application a review screen shows, and what the user may do with it. */
class ReviewViewModel : ViewModel() {

    private val loanApp = MutableLiveData<LoanApp?>()

    /** Shows this application (from any thread). */
    fun setLoanApp(app: LoanApp) = LiveDataUtils.setValue(loanApp, app)

    /** observer gets the application now (when one is set) and on every change, while owner lives. */
    fun observeLoanApp(owner: LifecycleOwner, observer: (LoanApp?) -> Unit) =
        loanApp.observe(owner) { observer(it) }

    /** The application shown can still be changed. */
    fun canEdit(): Boolean = loanApp.value?.isEditable == true
}
