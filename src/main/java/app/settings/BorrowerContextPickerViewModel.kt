/*
 * Loads the borrower contexts for the active user with an Apollo GraphQL query and publishes them
 * as LiveData, with a loading flag that is true while the query runs. Saving a chosen context goes
 * to a repository created from the application at construction. The component injection in init
 * runs at construction, before either public method can be called.
 */
package app.settings

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.mapper.toResponseItems
import app.network2.awaitApolloResponse

import borrower.BorrowerContext

import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel

import livedata.mutableLiveData

import app.util.updateValue

import model.BorrowerContext as ResponseItem

import repository.BorrowerContextRepository

import unnamed.BorrowerContextPickerQuery

class BorrowerContextPickerViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        GlobalApplication.component.inject(this)
    }

    var contextRepository = BorrowerContextRepository.create(app)
        private set
    val loading = MutableLiveData(false)

    /**
     * Private mutable backing list, exposed read-only below, so only this view model replaces it.
     */
    private val borrowerContexts: MutableLiveData<List<ResponseItem>> = mutableLiveData()
    val borrowerContextLiveData: LiveData<List<ResponseItem>> = borrowerContexts

    fun getBorrowerContextUI() {
        baseTryLaunch {
            // Loading is set back to false once the query finishes, whether it succeeds or fails.
            loading.updateValue(true)

            try {
                // The mapped result replaces the whole list. If the query or mapping throws, the
                // previous list stays and the exception leaves this block for baseTryLaunch.
                borrowerContexts.updateValue(
                    snServiceProvider.apolloClient.query(
                        BorrowerContextPickerQuery(
                            appUserGuid = userPermissions.activeUser().guid
                        )
                    ).awaitApolloResponse()
                        .toResponseItems()
                )
            } finally {
                loading.updateValue(false)
            }
        }
    }

    fun updateBorrowerContext(
        borrowerContext: BorrowerContext
    ) {
        // Only saves. It does not reload or change borrowerContextLiveData.
        baseTryLaunch { contextRepository.save(borrowerContext) }
    }
}
