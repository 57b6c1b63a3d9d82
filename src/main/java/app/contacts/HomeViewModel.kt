/*
 * Checks the stored borrower context against the server and loads user info for the loan app
 * button, publishing both results as LiveData. Both requests run inside baseTryLaunch.
 * loanAppContext mirrors the repository's context flow, and a context the server confirms is saved
 * back into that repository.
 */
package app.contacts

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.contacts3.UserInfo
import unnamed.LoanContextQuery
import unnamed.LoanAppButtonQuery
import app.mapper.toBorrowerContext
import app.mapper.toUserInfo
import borrower.BorrowerContext
import repository.BorrowerContextRepository
import app.util.set
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel

class HomeViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        GlobalApplication.component.inject(this)
    }

    var loanAppRepository = BorrowerContextRepository.create(app)
        private set


    private val mutableButtonData = MutableLiveData<UserInfo>()
    val buttonData: LiveData<UserInfo> = mutableButtonData
    val validBorrowerContext: MutableLiveData<Boolean> = MutableLiveData()
    val loanAppContext = loanAppRepository.contextFlow().asLiveData()

    fun checkValidBorrowerContext() {
        // asLiveData collects only while observed, so with no observer, or before the first
        // emission, the value is null and an empty context is used.
        val borrowerContext = loanAppContext.value ?: BorrowerContext.empty()
        baseTryLaunch {
            // Only the id field that matches the context type is sent; the other is Input.absent()
            // and left out of the query variables.
            val response = snServiceProvider.apolloClient.query(
                LoanContextQuery(
                    officerProfileId = Input.fromNullable(userPermissions.currentUser().guid()),
                    loanProfileId = if (borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN)
                        Input.fromNullable(borrowerContext.id) else Input.absent(),
                    loanAppId = if (borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN_APP)
                        Input.fromNullable(borrowerContext.id) else Input.absent()
                )
            ).await()

            val borrowerContextResponse = response.toBorrowerContext()
            // A context the server does not confirm is marked invalid, and the stored context is
            // left unchanged.
            if (borrowerContextResponse == null) {
                validBorrowerContext.set(false)
            } else {
                loanAppRepository.save(borrowerContextResponse)
                validBorrowerContext.set(true)
            }
        }
    }

    fun loadLoanAppButtonData(loanGuid: String? = null, loanAppGuid: String? = null) {
        baseTryLaunch {
            mutableButtonData.set(
                snServiceProvider.apolloClient.query(LoanAppButtonQuery(
                    loanGuid = Input.fromNullable(loanGuid),
                    loanAppGuid = Input.fromNullable(loanAppGuid)
                )).await().toUserInfo()
            )
        }
    }

}
