/*
 * Refreshes locally stored data by running an optional session check first and then a merged set
 * of independent refresh steps. refresh subscribes to the merged steps only after the session step
 * completes; the merged Completable completes when every step finishes and fails if any one fails.
 * A Bundle of boolean flags, set through fluent methods that return the same instance, lets
 * callers skip the session or profile step. Flags stay on the instance across later refresh calls.
 */
package app.documents

import android.os.Bundle
import app.core.AuthManager
import app.core.UserPermissions
import documents.DocRecommendationProvider
import app.toast.LoanSettingsRepository
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable
import app.loans.LoanAppsRepository
import app.logging.Logger
import app.analytics.LogUtils
import messages2.MessageSync
import prefs.Preferences
import app.contact.LinkRepository
import app.contact.ProfileRepository
import app.di2.CustomResources

class Updater(private val profileProvider: ProfileRepository,
              private val userPermissions: UserPermissions,
              private val logUtils: LogUtils,
              loanUtils: LetterRepository,
              private val loanAppsRepository: LoanAppsRepository,
              private val countyDatabase: CountyDatabase,
              private val linkUtils: LinkRepository,
              docRecommendationProvider: DocRecommendationProvider,
              private val customResources: CustomResources,
              private val messageUtils: MessageSync,
              private val assignmentProvider: AssignmentProvider,
              private val featureUtils: LoanSettingsRepository,
              prefs: Preferences) {

    /**
     * Absent keys read as false, so both the session and profile steps run unless a flag was set
     * to true.
     */
    private val flags = Bundle()
    private fun refreshSession(sessionUtils: AuthManager?): Completable {
        // A null AuthManager or a set exclude flag makes this step complete immediately.
        return if (sessionUtils != null && !flags.getBoolean("exclude_session_refresh", false)) {
            Logger.log("REFRESHING SESSION")
            // The emitted value is dropped; only completion or error reaches refresh.
            sessionUtils.checkLoggedIn(true).ignoreElement()
        } else Completable.complete()
    }

    /**
     * Request all locally stored data be refreshed
     * */
    fun refresh(sessionUtils: AuthManager? = null): Completable {
        // Each step method is called while the chain is built, so the isLoggedIn and permission
        // checks use the state at the moment refresh is called, not at subscription.
        return refreshSession(sessionUtils)
                .andThen(Completable.merge(listOfNotNull(refreshCustomResources(),
                        refreshMetaData(),
                        refreshProfile(),
                        updateCounties(),
                        refreshLinks(),
                        refreshDisclosures(),
                        refreshFeatures(),
                        if(userPermissions.isLoggedIn())refreshAppFeatures() else null,
                        updateMultiLoanLoanApps()


                )))
    }

    private fun refreshDisclosures(): Completable {
        // Both conditions must hold; otherwise this step completes at once.
        if (userPermissions.isLoggedIn() && userPermissions.hasPermission("user_has_disclosures")) {
            return assignmentProvider.getAssignments(true).ignoreElement()
        }
        return Completable.complete()
    }


    // The county update is subscribed to on its own; the returned Completable does not wait for it
    private fun updateCounties(): Completable {
        return Completable.fromAction {
            // Errors from the county update are only logged, so they never fail refresh.
            countyDatabase.updateCounties().subscribe({
                Logger.log("UPDATE_LOG UPDATING COUNTIES COMPLETE")
            }, { e ->
                e.printStackTrace()
                logUtils.logException(e)
            })
        }
    }

    private fun refreshCustomResources(): Completable {
        return customResources.refreshResources()
    }

    private fun refreshFeatures(): Completable {
        return featureUtils.fetchFeatureSettings()


    }

    private fun refreshLinks(): Completable {
        // The response is discarded, but an error from the request still fails the merge.
        return linkUtils.getLinksResponse(true).flatMapCompletable { Completable.complete() }
    }

    private fun refreshMetaData(): Completable {
        return Completable.fromAction{ messageUtils.fetchMetaData() }
    }

    private fun updateMultiLoanLoanApps() : Completable {
        // Runs only when multi-loan is enabled and the user lacks the loan_context permission.
        return if (userPermissions.isMultiLoanEnabled() &&
                !userPermissions.hasPermission("loan_context")){
            // The suspend call runs in a coroutine, and the Completable completes when it returns.
            rxCompletable { loanAppsRepository.getMultiLoanApps() }
        } else Completable.complete()
    }

    private fun refreshAppFeatures(): Completable {
        return featureUtils.fetchPricing()
    }



    private fun refreshProfile(): Completable {
        if (flags.getBoolean("exclude_profile_refresh", false)) return Completable.complete()

        // Forces a reload of the current profile and keeps only its completion or error.
        return profileProvider.loadCurrentProfile(true).toSingle().ignoreElement()
    }

    fun excludeSessionRefresh () : Updater {
        // The flag stays set for every later refresh on this instance until includeSessionRefresh
        // clears it.
        flags.putBoolean("exclude_session_refresh",true); return this
    }


    fun includeProfileRefresh (): Updater {
        flags.putBoolean("exclude_profile_refresh",false); return this
    }

    fun includeSessionRefresh (): Updater {
        flags.putBoolean("exclude_session_refresh",false); return this
    }

    companion object


}
