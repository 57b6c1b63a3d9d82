/*
 * Loads one loan and its dynamic letters for a bottom sheet and publishes them through LiveData.
 * reload queries the loan by guid over GraphQL. When the loan exists, reload also starts loading
 * count details, whose active and total numbers feed the count LiveData and texts.
 * getDynamicLetters runs its own query and maps the result into DynamicLetter objects.
 * Dependencies are injected in init, before any of these calls can run.
 */
package app.loan.dialogs

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.documents.LoanRequestUtils
import app.loan.DynamicLetter
import app.loan.Loan
import app.loan.LoanDetails2
import app.loan.LoanId
import app.loan.LoanResponseMapper
import app.loans.LoanRepository
import app.network2.DynamicLettersForLoanQuery
import com.apollographql.apollo.api.Input
import app.network2.LoanByIdQuery
import app.network2.awaitApolloResponse
import app.util.LiveDataUtils
import app.util.tryLaunch
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class LoanBottomSheetViewModel(val app:Application) : SNBaseViewModel(app) {

    init {
        GlobalApplication.component.inject(this)
    }

    @Inject
    lateinit var loanRequestUtils: LoanRequestUtils

    @Inject
    lateinit var loanRepository: LoanRepository

    private val loanLiveData = MutableLiveData<Loan?>()
    val loan: LiveData<Loan?> get() = loanLiveData

    /**
     * This is declared public and mutable, so callers can set it directly as well as through
     * getDynamicLetters.
     */
    val lettersLiveData = MutableLiveData<List<DynamicLetter>?>()
    val letters: LiveData<List<DynamicLetter>?> get() = lettersLiveData

    private val primaryCountLiveData = MutableLiveData<Int>()
    val primaryCount: LiveData<Int> get() = primaryCountLiveData
    private val secondaryCount = MutableLiveData<Int>()

    /**
     * Both count texts start as the ellipsis string and keep it until the first successful count
     * load.
     */
    private val appUserCountLiveData = createEllipsisLiveData()
    val appUserCountText: LiveData<String> get() = appUserCountLiveData
    private val otherCountLiveData = createEllipsisLiveData()
    val otherCountText: LiveData<String> get() = otherCountLiveData

    /**
     * The primary values describe the group matching the user's isAppUser flag, and the secondary
     * and other values describe the opposite group. Each text passes active and then total to
     * basic_divided_count, so 3 active out of 5 gives the arguments 3 and 5.
     */
    private fun updateCounts(details: LoanDetails2) {
        LiveDataUtils.setValue(this.primaryCountLiveData, details.activeCount(userPermissions.isAppUser))
        LiveDataUtils.setValue(this.secondaryCount, details.activeCount(!userPermissions.isAppUser))

        val activeText = app.getString(
            R.string.basic_divided_count,
            details.activeCount(userPermissions.isAppUser),
            details.totalCount(userPermissions.isAppUser)
        )
        LiveDataUtils.setValue(appUserCountLiveData, activeText)

        val otherText = app.getString(
            R.string.basic_divided_count,
            details.activeCount(!userPermissions.isAppUser),
            details.totalCount(!userPermissions.isAppUser)
        )
        LiveDataUtils.setValue(otherCountLiveData, otherText)
    }

    private fun createEllipsisLiveData(): MutableLiveData<String> {
        val liveData = MutableLiveData<String>()
        liveData.value = app.getString( R.string.ellipsis )
        return liveData
    }

    private fun loadLoans(loanId: LoanId, refresh: Boolean) {
        // The subscription is registered with addDisposable. A failure is only logged and leaves
        // the previous counts in place.
        val disposable = loanRequestUtils.loadLoan(loanId, refresh)
            .subscribe({ loans -> updateCounts(loans) }, { throwable -> Timber.e(throwable) })
        addDisposable(disposable)
    }

    fun reload(loanID: LoanId, refresh: Boolean) {
        tryLaunch(this, Dispatchers.Main, {
            val response = snServiceProvider.apolloClient.query(
                LoanByIdQuery(
                    id = Input.fromNullable(loanID.guid)
                )
            ).awaitApolloResponse()

            // This stays null when the response has no loan, so observers receive null both for a
            // missing loan and for a failed query.
            var loan:Loan? = null
            response.data?.loan?.let{
                // Refresh the counts only once the loan itself was found
                loadLoans(loanID, refresh)
                loan = Loan.Local(LoanResponseMapper(it.fragments.loanFragment))
            }

            LiveDataUtils.setValue(loanLiveData, loan)
        }, {
            Timber.e(it)
            LiveDataUtils.setValue(loanLiveData, null)
        })
    }

    fun getDynamicLetters(loanID: LoanId?) {
        // A null id returns early and leaves the letters LiveData unchanged.
        if (loanID == null) return

        tryLaunch( this, Dispatchers.Main, {
            val response = snServiceProvider.apolloClient.query(
                DynamicLettersForLoanQuery(
                    loanId = loanID.guid,
                )
            ).awaitApolloResponse()

            var dynamicLetters:ArrayList<DynamicLetter>? = null
            // Missing data or letters publish null rather than an empty list, while an empty
            // letters list publishes an empty list.
            response.data?.letters?.let {letters ->
                dynamicLetters = ArrayList(letters.size)
                for( it in letters ){
                    // A null owner name, subject, body, id or signature becomes an empty string,
                    // while the title and both dates pass through as they are.
                    dynamicLetters!!.add(
                        DynamicLetter(
                            it.owner?.name ?: "",
                            it.title,
                            it.createdAt,
                            it.sentAt,
                            it.subject ?: "",
                            it.body ?: "",
                            it.id ?: "",
                            it.signature ?: ""
                        )
                    )
                }
            }

            LiveDataUtils.setValue(lettersLiveData, dynamicLetters)
        }, {
            // Unlike reload, a failure here goes to handleError and does not reset the letters
            // LiveData.
            handleError(it)
        })
    }
}
