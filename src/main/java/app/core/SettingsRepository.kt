/*
 * Loads account settings, answering from an in-memory result when one exists and otherwise from
 * the network. observeSettings puts the cached value ahead of a network lookup and takes the first
 * item. Successful network results pass through cacheResult, which keeps only non-empty results
 * from apps that require activation.
 */
package app.core

import app.network.ApiClient
import app.util.maybeOf
import com.ralmetia.GlobalApplication
import com.ralmetia.core.exceptions.NotConnectedException
import account.AccountQueryResult
import account.LoanOfficerLookupRequest
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingsRepository(private val application: GlobalApplication,
                         private val serviceProvider: ApiClient
)
{
    private var cachedResult: AccountQueryResult? = null
    fun observeSettings(orgId: String?): Maybe<AccountQueryResult> {
        // A snapshot taken at call time, so a result cached later helps only the next call.
        val cache = maybeOf(cachedResult)
        val network = fetchFromNetwork(orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{ cacheResult(it) }
        // concat subscribes to the network source only if the cache completes empty, and
        // firstElement then takes its single item.
        return Maybe.concat(cache, network).firstElement()
    }

    private fun fetchFromNetwork(orgId: String?): Maybe<AccountQueryResult> {
        // Connectivity is checked when observeSettings is called, not when the Maybe is
        // subscribed.
        if (!application.isNetworkAvailable()) return Maybe.error(NotConnectedException())
        // Apps that require activation always use the activation lookup and ignore orgId.
        // Otherwise a null or blank orgId yields an empty Maybe.
        return if (application.appInfo.requiresActivation()) {
            serviceProvider.snService.lookupActivation(
                application.appInfo.groupId,
                application.appInfo.groupId,
                application.appInfo.versionName,
                application.appInfo.buildId
            )
        } else if (!orgId.isNullOrBlank()) {
            serviceProvider.snService.lookupLoanOfficer(LoanOfficerLookupRequest(orgId))
        } else Maybe.empty()
    }

    private fun cacheResult(result: AccountQueryResult) {
        // Loan officer lookups are never cached, so every call from an app without activation goes
        // to the network.
        if (application.appInfo.requiresActivation() && result.items.isNotEmpty()) {
            cachedResult = result
        }
    }
}
