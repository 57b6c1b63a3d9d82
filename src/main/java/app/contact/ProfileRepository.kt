/*
 * Loads a borrower's Profile from memory, from disk or from the network, all exposed as an Rx
 * Maybe delivered on the main thread. The network path fetches three sources in parallel and
 * merges them: the activation profile from the REST service, the servicer name and the team-member
 * contacts from two GraphQL queries. A disk hit is copied into memory. A network result is saved
 * to memory and disk, and also updates preferences, the session's user info and the preloaded
 * images.
 */
package app.contact

import app.contacts2.ProfileCache
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import app.core.SessionStorage
import app.documents.BackgroundRunner
import app.documents.PicassoUtils
import app.network.ApiClient
import prefs.Preferences
import app.util.maybeOf
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.LongPrefKey
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.exceptions.NotConnectedException
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Maybes
import io.reactivex.schedulers.Schedulers
import unnamed.GetProfileQuery
import unnamed.GetTeamMemberQuery

open class ProfileRepository(private val application: GlobalApplication,
                             private val prefs: Preferences,
                             private val sessionStorage: SessionStorage,
                             private val picassoUtils: PicassoUtils,
                             private val serviceProvider: ApiClient,
                             private val profileCache: ProfileCache) {

    /**
     * An empty borrowerCode means the borrower currently stored in preferences.
     */
    open fun loadProfile(borrowerCode: String, preferNetwork: Boolean): Maybe<Profile> {
        val code = if (borrowerCode.isEmpty()) prefs.currentBorrowerCode() else borrowerCode
        val cachedMaybe = maybeOf(profileCache.getFromMemory(code))
        // Reads the disk cache on a background runner and completes empty on a miss, so the next
        // source can be tried.
        val diskMaybe = BackgroundRunner.maybe<Profile> { emitter ->
            val clientProfile = profileCache.getFromDisk(code)
            if (clientProfile != null) {
                emitter.onSuccess(clientProfile)
            } else {
                emitter.onComplete()
            }
        }.doOnSuccess { cacheProfile(code, it) }

        // All three requests must emit for the zip to emit. One error fails the whole load, and
        // one empty source leaves it empty. The activation profile is kept, and it takes its name
        // from the servicer query and its contacts from the team-member query.
        val networkMaybe = Maybes.zip(requestActivation(code),
                requestServicerProfile(), requestProfile()) { clientProfile, servicerProfile, posProfile ->
                    clientProfile.name = servicerProfile.name
                    clientProfile.contacts = posProfile.contacts
                    clientProfile
                }.subscribeOn(Schedulers.io()).doAfterSuccess { profile ->
            saveAndSync(code, code, profile)
        }

        // Memory first, then disk, then network; the first source that emits wins.
        return (if (!preferNetwork) {
            // Later sources are subscribed only if earlier ones complete empty, so a memory hit
            // returns without any disk read or network refresh.
            Maybe.concat(cachedMaybe, diskMaybe, networkMaybe).firstElement()
        } else {
            // Skips both caches; the network result is still written back to them in saveAndSync.
            networkMaybe
        }).observeOn(AndroidSchedulers.mainThread())
    }

    open fun loadCurrentProfile(preferNetwork: Boolean) =
            loadProfile(prefs.currentBorrowerCode(), preferNetwork)

    private fun requestServicerProfile() = Rx2Apollo.from(serviceProvider.apolloClient.query(GetProfileQuery()))
            .firstElement()
            .map { toServicerProfile(it.data) }

    private fun requestProfile() = Rx2Apollo.from(serviceProvider.apolloClient.query(
            GetTeamMemberQuery(Input.fromNullable(sessionStorage.teamMember().id()))))
            .firstElement()
            .map { toProfileFromPayload(it.data) }

    /**
     * With no network, fails at once with NotConnectedException, which also fails the zip in
     * loadProfile.
     */
    private fun requestActivation(borrowerId: String) =
            if (!application.isNetworkAvailable()) {
                Maybe.error<Profile>(NotConnectedException())
            } else {
                when {
                    // Only the unauthenticated call sends the borrower id. The authenticated call
                    // relies on the session, so borrowerId is ignored there.
                    !sessionStorage.isAuthenticated() -> serviceProvider.snService
                            .getUnAuthenticatedProfile(borrowerId,
                                    appVersion = application.appInfo.versionName,
                                    customAppId = application.appInfo.buildId,
                                    groupId = application.appInfo.groupId,
                                    appId = application.appInfo.appId,
                                    activationCode = prefs.getString(PrefKey.ACTIVATION_CODE).orEmpty())

                    else -> serviceProvider.snService.getAuthenticatedProfile(
                            appVersion = application.appInfo.versionName,
                            customAppId = application.appInfo.buildId,
                            groupId = application.appInfo.groupId,
                            appId = application.appInfo.appId,
                            activationCode = prefs.getString(PrefKey.ACTIVATION_CODE).orEmpty())
                }
            }

    private fun cacheProfile(borrowerId: String, contact: Profile) =
            profileCache.putInMemory(borrowerId, contact)

    /**
     * loadProfile passes the same code for both arguments.
     */
    private fun saveAndSync(code: String, borrowerCode: String, newProfile: Profile) {
        // The last-update time is recorded only when the profile belongs to the current borrower.
        if (code == prefs.currentBorrowerCode()) {
            prefs.putLong(LongPrefKey.LAST_PROFILE_UPDATE, System.currentTimeMillis())
        }
        profileCache.putInMemory(borrowerCode, newProfile)
        profileCache.saveToDisk(borrowerCode, newProfile)
        prefs.putString(PrefKey.DEFAULT_LO_STATE, newProfile.defaultLoState)
        sessionStorage.saveUserInfo(newProfile.userInfo)
        // Image preloading runs without being awaited; its errors are only printed and never reach
        // loadProfile's caller.
        picassoUtils.preloadImages(newProfile).subscribe({ }, ::logError)
    }

    private fun logError(error: Throwable) = error.printStackTrace()

    private fun toServicerProfile(profile: GetProfileQuery.Data?): Profile {
        // Only the name is taken from the query, and it is null when any level of the response is
        // missing.
        return Profile(contactId = ContactId(ContactType.SERVICER), name = profile?.user?.servicer?.name)
    }

    private fun toProfileFromPayload(profile: GetTeamMemberQuery.Data?): Profile {
        val teamMember = profile?.appUser?.teamMembers
        // When the response has no team member, contacts still holds one TEAM_MEMBER entry, with
        // an empty id.
        val contacts: List<Contact.ContactEntry> = listOf(
                if (teamMember != null) Contact.ContactEntry.fromTeamMember(teamMember)
                else Contact.ContactEntry(ContactId(ContactType.TEAM_MEMBER, "")))
        return Profile(contactId = ContactId(ContactType.SERVICER), contacts = contacts)
    }
}
