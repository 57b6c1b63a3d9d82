/*
 * Tracks CRM contact-sync status in a LiveData and exposes the call that starts a CRM sync. Both
 * entry points choose their backend by the "hermes_enabled" permission: with it they use the
 * GraphQL client, without it the REST service. pollCrmSyncStatus writes each result or failure
 * into syncState, which observers read through crmSyncState. loadCrmStatus only builds a Maybe, so
 * the caller must subscribe to it. sessionStorage is injected in init, so it is only usable once
 * construction has finished.
 */
package app.contacts

import com.apollographql.apollo.rx2.Rx2Apollo
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contacts3.ContactType
import app.contacts3.CrmIntegration
import app.contacts3.CrmSyncState
import app.core.SessionStorage
import app.loan.model.OwnerType
import app.network2.awaitApolloResponse
import app.util.safeSetValue
import app.util.tryLaunchWithDefaults
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import retrofit2.HttpException
import unnamed.HermesSyncStatusQuery
import unnamed.SyncCrmMutation

class CrmViewModel(app: Application) : SNBaseViewModel(app) {
    private val syncState = MutableLiveData<CrmSyncState>()

    @Inject
    lateinit var sessionStorage: SessionStorage

    init {
        GlobalApplication.component.inject(this)
    }

    val crmSyncState: LiveData<CrmSyncState>
        get() = syncState

    /**
     * Sets the error state before logging. The null default covers a GraphQL response that carries
     * no sync fragment.
     */
    private fun syncError(e: Throwable? = null) {
        syncState.safeSetValue(CrmSyncState.error())
        timber.log.Timber.e(e)
    }

    // Uses the error body of an HTTP failure as the sync state when there is one
    private fun handleSurefireSyncError(e: Throwable) =
        (e as? HttpException)?.response()?.errorBody()?.string()?.let {
            // Malformed JSON gives null, just like a non-HTTP exception or a missing body, so
            // every such case still falls through to syncError.
            try { CrmSyncState.fromJson(JSONObject(it)) } catch (je: JSONException) { null }
        }?.let { syncState.safeSetValue(it) } ?: syncError(e)

    fun pollCrmSyncStatus() {
        if (this.userPermissions.hasPermission("hermes_enabled")) {
            // When no integration is stored, nothing is requested and syncState keeps its previous
            // value.
            sessionStorage.getString("crm_integration")?.let {
                val integration = CrmIntegration.valueOf(it)
                // A response without the status fragment reaches syncError() with no throwable.
                // Thrown exceptions go to errorBlock instead.
                tryLaunchWithDefaults(
                    dispatcher = Dispatchers.IO,
                    safeBlock = {
                        snServiceProvider.apolloClient
                            .query(HermesSyncStatusQuery())
                            .awaitApolloResponse()
                            .data
                            ?.hermesSyncRequestQuery
                            ?.fragments
                            ?.hermesSyncFragment
                            ?.let { status ->
                                syncState.safeSetValue(CrmSyncState.fromHermes(status, integration))
                            } ?: syncError()
                    },
                    errorBlock = ::syncError
                )
            }
        }
        else {
            // Results are delivered on the main thread, and the subscription is handed to
            // addDisposable.
            addDisposable(snServiceProvider.snService.getContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ syncState.safeSetValue(it) }, ::handleSurefireSyncError)
            )
        }
    }

    /**
     * With Hermes, only servicer contacts send the mutation, and firstElement keeps just the first
     * response. Any other contact type gets an empty Maybe that completes at once.
     */
    fun loadCrmStatus(): Maybe<out Any> =
        if (this.userPermissions.hasPermission("hermes_enabled")) {
            val currentContact = sessionStorage.currentContactId()
            if (currentContact.type == ContactType.SERVICER)
                Rx2Apollo.from(
                    snServiceProvider.apolloClient
                        .mutate(SyncCrmMutation(currentContact.guid, OwnerType.SERVICER_PROFILE))
                ).firstElement()
            else Maybe.empty()
        } else snServiceProvider.snService.syncContacts()
}
