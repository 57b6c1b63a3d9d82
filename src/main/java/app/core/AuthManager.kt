/*
 * Runs the sign-in flow. Maps of request parameters go into a subject, are debounced and sent to
 * the auth endpoint, and each resulting auth attempt is pushed to a replaying subject after any
 * valid session in it has been saved. Callers drive the flow with publishParams or
 * publishDefaultParams, and the constructor seeds the first request. updateSession is the one path
 * that saves a session to storage and prefs, and the auth pipeline, SSO login and checkLoggedIn
 * all use it. Activation and registration codes are resolved from prefs, app config or the server,
 * and the results are cached in prefs.
 */
package app.core

import android.os.Build

import account.AccountList

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionChanges
import com.ralmetia.core.data.StringKey
import com.ralmetia.loans.client.s__45252.R

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import app.logging.Logger

import app.analytics.LogUtils

import app.network.ApiClient

import org.json.JSONObject

import prefs.Preferences

import app.contacts2.ProfileCache

import retrofit2.HttpException

import app.documents.BackgroundRunner

import account.UserResponse
import account.OfficerInfo
import account.OfficerSession
import account.ScreenAction

import app.util.deviceName
import app.util.logCrashlytics
import app.util.setCrashlyticsKey
import app.util.stringValue

class AuthManager constructor(
    private val application: GlobalApplication,
    private val logUtils: LogUtils,
    val storage: SessionStorage,
    private val prefs: Preferences,
    private val sessionChanges: SessionChanges,
    private val serviceProvider: ApiClient,
    private val profileCache: ProfileCache
) {

    /**
     * The init pipeline reads this property at each emission, so after resetAuthAttempts swaps in
     * a new instance, later attempts go to the new subject and not to the old one.
     */
    var authAttemptSubject: BehaviorSubject<OfficerSession> = BehaviorSubject.create()
        private set
    /**
     * This is a PublishSubject, so only maps sent after the init subscription reach the pipeline;
     * the first request comes from startWith.
     */
    private val requestSubject: PublishSubject<Map<String, String>> = PublishSubject.create()

    init {
        // Because of debounce, only the last map in a burst reaches the server. For example, if
        // two publishParams calls arrive 100 ms apart, only the second is sent, 250 ms after it.
        requestSubject.startWith(buildRequestParams()) // start with empty params.
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .debounce(250L, TimeUnit.MILLISECONDS) //debounce in case arguments are added quickly.
            .flatMap { map -> fetchAuthAttempt(map) }
            .flatMap { authAttempt ->
                val session = authAttempt.session
                // The attempt is emitted whether saving succeeds or fails; onErrorReturn keeps a
                // save error from ending the pipeline.
                if (session != null && session.isValid()) {
                    updateSession(session)
                        .map { authAttempt }
                        .onErrorReturn { authAttempt }
                        .toObservable()
                } else {
                    Observable.just(authAttempt)
                }
            }.subscribe(
                { authAttempt ->
                    Logger.log("Transform on thread " + Thread.currentThread().name)
                    // Saving the guid lets the next default map send it as auth_guid.
                    prefs[StringKey.AUTH_GUID] = authAttempt.authGuid
                    authAttemptSubject.onNext(authAttempt)
                },
                { authAttemptSubject.onError(it) }
            )
    }

    /**
     * When an attempt is passed, map is that attempt's own currAuthAttempt, so the puts below
     * change it in place. Device and app fields always overwrite whatever values are already
     * there.
     */
    private fun buildRequestParams(authAttempt: OfficerSession? = null): Map<String, String> {

        val map: MutableMap<String, String>
        if (authAttempt != null) {
            map = authAttempt.currAuthAttempt
        } else {
            map = LinkedHashMap()
            // A missing or blank guid leaves the key out entirely, so no empty value is sent.
            prefs[StringKey.AUTH_GUID]?.takeUnless { it.isBlank() }?.let {
                map.put("auth_guid", it)
            }
        }

        with(map) {
            // Environment and configuration for host app
            put("group_id", application.appInfo.groupId)
            put("app_version", application.appInfo.versionName)

            // Device related data
            put("device_id", prefs.deviceId)
            put("device_model", Build.MANUFACTURER + " " + Build.MODEL)
            put("device_os", "Android " + Build.VERSION.RELEASE)
            put("device_name", deviceName())
            put("device_type", Build.PRODUCT ?: "")
            // Search for activation code from all possible source

            listOfNotNull(
                authAttempt?.activationCode,
                prefs[StringKey.ACTIVATION_CODE],
                prefs[StringKey.REGISTRATION_ACTIVATION_CODE]
            ).filter { !it.isBlank() }
                .firstOrNull()?.let { put("activation_code", it) }
        }

        return map
    }

    fun clearAuthGuid() {
        prefs[StringKey.AUTH_GUID] = null
    }

    /** Drops the stored session (an expired auth attempt). */
    fun clearSession() = storage.clear()

    /** Drops the auth attempt's guid and the two-factor token. */
    fun clearTokens() {
        clearAuthGuid()
        prefs[StringKey.TWO_FACTOR_AUTH_TOKEN] = null
    }

    /**
     * Both failure paths become synthetic attempts, either offline or on any request error, so
     * this stream never errors into the init pipeline.
     */
    private fun fetchAuthAttempt(request: Map<String, String>): Observable<OfficerSession> {
        if (!application.isNetworkAvailable()) {
            return Observable.just(notConnected(request))
        }
        return serviceProvider.snService.syncAuth(request)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorReturn { error ->
                error.printStackTrace()
                logUtils.logException(error)
                unexpectedErrorAttempt(request)
            }
    }

    private fun notConnected(request: Map<String, String>): OfficerSession {
        // The request is copied into currAuthAttempt so a retry through publishParams resends the
        // same parameters. With session = null, the pipeline skips saving.
        val currAuthAttempt = request.toMutableMap()
        val title = application.appInfo.notConnectedMessage
        val retryAction = ScreenAction(
            application.getString(R.string.try_again).uppercase(),
            application.getString(R.string.please_wait),
            url = null
        )
        return OfficerSession(
            bypass = false,
            redirect = "",
            currAuthAttempt = currAuthAttempt,
            currentState = null,
            errorType = "not_connected",
            screen = OfficerInfo(title, "", emptyList(), retryAction, null, emptyList(), imageUrl = null),
            session = null
        )
    }

    private fun unexpectedErrorAttempt(request: Map<String, String>): OfficerSession {
        val currAuthAttempt = request.toMutableMap()
        val title = application.getString(R.string.unexpected_error)
        val retryAction = ScreenAction(
            application.getString(R.string.retry_caps),
            application.getString(R.string.please_wait),
            url = null
        )
        // Unlike the retry action, this one passes "contact_support" as its third argument.
        val supportAction = ScreenAction(
            application.getString(R.string.contact_support_caps),
            application.getString(R.string.please_wait),
            "contact_support",
            null
        )
        return OfficerSession(
            bypass = false,
            redirect = "",
            currAuthAttempt = currAuthAttempt,
            currentState = null,
            errorType = "unknown_error",
            screen = OfficerInfo(title, "", emptyList(), retryAction, supportAction, emptyList(), imageUrl = null),
            session = null
        )
    }

    fun isLoggedIn(): Boolean = storage.isLoggedIn()

    /**
     * Errors thrown while building the call become Maybe.error, so loginWithSso sends them through
     * sessionError.
     */
    private fun authenticateSSO(ssoToken: String): Maybe<out UserResponse> {
        return try {
            serviceProvider.snService.loginSSO("Token token=" + ssoToken, prefs.deviceId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
        } catch (e: Exception) {
            e.printStackTrace()
            logUtils.logException(e)
            Maybe.error(e)
        }
    }

    /**
     * Returns a pair of (session valid, error text). An empty Maybe makes toSingle fail, and
     * sessionError then turns that into the generic unknown_error_alt message.
     */
    fun loginWithSso(ssoToken: String): Single<Pair<Boolean, String>> {
        val validateToken: Maybe<out UserResponse>
        validateToken = authenticateSSO(ssoToken)
        return validateToken
            .toSingle()
            .flatMap { session -> sessionResult(session) }
            .onErrorReturn(this::sessionError)
    }

    private fun sessionResult(session: UserResponse): Single<Pair<Boolean, String>> =
        updateSession(session).map { Pair(it.isValid(), it.error) }

    /**
     * An invalid response comes back unchanged and nothing is saved.
     */
    private fun updateSession(task: UserResponse): Single<UserResponse> {
        if (!task.isValid()) {
            return Single.just(task)
        }
        return BackgroundRunner.single { it: SingleEmitter<UserResponse> ->
            val isLoggedIn = isLoggedIn()
            val map = task.data
            val pushToken = storage.read("push_token")
            if (pushToken != null && pushToken.isNotEmpty()) {
                map["push_token"] = pushToken
            }
            // Both extra keys go into task.data before it is saved. The timestamp is what
            // isSessionStale checks later.
            map["session_last_updated"] = System.currentTimeMillis().toString()
            storage.saveSession(task.data)
            prefs[StringKey.TWO_FACTOR_AUTH_TOKEN] = task.twoFactorToken

            val defaultCode = storage.read("default_activation_code")
            // A default code in the stored session is adopted through saveActivationCode, which
            // clears the profile cache only if the code actually changes.
            if (!defaultCode.isNullOrBlank()) {
                saveActivationCode(defaultCode)
            }
            if (!isLoggedIn) {
                sessionChanges.onLogin()
            }
            val userAccount = task.userAccount
            if (userAccount != null) {
                prefs[StringKey.WOOTRICS_CLIENT_ID] = userAccount.wootric?.clientId
                prefs[StringKey.WOOTTRICS_ACCOUNT_TOKEN] = userAccount.wootric?.accountToken
                prefs[StringKey.WOOTRICS_MESSAGE] = userAccount.wootric?.message
                logCrashlytics(prefs.deviceId)

                setCrashlyticsKey(userAccount.profileName, "Installed Profile")
            }
            it.onSuccess(task)
        }
    }

    /**
     * For HTTP errors, a non-blank "error" field in the JSON body is returned. For example,
     * {"error":"Bad token"} gives (false, "Bad token"). A body that cannot be parsed, or a blank
     * field, falls through to the generic message. Non-HTTP errors are always logged; HTTP errors
     * are logged only if parsing fails.
     */
    private fun sessionError(throwable: Throwable): Pair<Boolean, String> {
        if (throwable is HttpException) {
            try {
                val body = throwable.response()?.errorBody()
                if (body != null) {
                    val error = JSONObject(body.string()).stringValue("error")
                    if (!error.isBlank()) {
                        return Pair(false, error)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logUtils.logException(e)
            }
        } else {
            throwable.printStackTrace()
            logUtils.logException(throwable)
        }
        return Pair<Boolean, String>(
            false,
            application.getString(R.string.unknown_error_alt))
    }

    /**
     * With no token the result is false and no network call is made. Only the refresh path
     * switches to the main thread; the Single.just results emit on the subscriber's thread.
     */
    fun checkLoggedIn(force: Boolean): Single<Boolean> {
        val token = storage.read("token")
        if (token.isNullOrEmpty()) {
            return Single.just(false)
        }

        // Refresh logged in status if online and only if forced or the session is stale
        if (application.isNetworkAvailable() && (force || isSessionStale())) {
            // The user is refetched and saved through updateSession, and the result then comes
            // from the stored state. Any failure along the way yields false.
            return serviceProvider.snService.getUser()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .toSingle()
                .flatMap { task -> updateSession(task) }
                .map { isLoggedIn() }
                .onErrorReturn { false }
                .observeOn(AndroidSchedulers.mainThread())
        }
        return Single.just<Boolean>(isLoggedIn())
    }

    private fun isSessionStale(): Boolean {
        // A missing timestamp counts as stale. For example, if the session was updated at T and it
        // is now T+31 min, it is older than thirty minutes and so stale.
        val sessionLastUpdated = storage.read("session_last_updated") ?: return true
        return sessionLastUpdated.toLong() < System.currentTimeMillis() - THIRTY_MINUTES
    }

    /**
     * Errors become an empty AccountList, so subscribers never see an error here.
     */
    fun accountList(): Observable<AccountList> =
        serviceProvider.snService.fetchAccounts()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn {
                it.printStackTrace()
                AccountList()
            }

    /**
     * Emits true when the server's current state differs from the state this attempt holds.
     */
    fun hasStateChanged(authAttempt: OfficerSession): Observable<Boolean> =
        serviceProvider.snService.pingAuth(authAttempt.authGuid)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { it.currentState != authAttempt.currentState }

    fun resetAuthAttempts() {
        // The subject is replaced before publishing, so the next attempt lands on the new subject
        // and the old replayed attempt is not shown to new subscribers.
        authAttemptSubject = BehaviorSubject.create()
        publishDefaultParams()
    }

    /**
     * Writing only on change means saving the same code again keeps the profile cache.
     */
    fun saveActivationCode(code: String) {
        val current = prefs[StringKey.ACTIVATION_CODE]
        if (current != code) {
            prefs[StringKey.ACTIVATION_CODE] = code
            profileCache.clear()
        }
    }

    /**
     * Resolution order is the cached pref, then the app's override (which is also saved), then a
     * server lookup.
     */
    fun fetchRegistrationCode(): Maybe<String> {
        return if (prefs[StringKey.REGISTRATION_ACTIVATION_CODE] != null) {
            Maybe.just<String>(prefs[StringKey.REGISTRATION_ACTIVATION_CODE])
        } else {
            if (!application.appInfo.activationCodeOverride.isBlank()) {
                prefs[StringKey.REGISTRATION_ACTIVATION_CODE] =
                    application.appInfo.activationCodeOverride
                Maybe.just<String>(application.appInfo.activationCodeOverride)
            } else {
                serviceProvider.snService.lookupActivation(
                    application.appInfo.versionName,
                    application.appInfo.groupId,
                    application.appInfo.appId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { s ->
                        if (s.activationCode.isBlank() && application.appInfo.useDefaultActivationCode) {
                            application.appInfo.defaultActivationCode
                        } else {
                            s.activationCode
                        }
                    }
                    .doOnSuccess { v ->
                        prefs[StringKey.REGISTRATION_ACTIVATION_CODE] = v
                    }
                    .onErrorReturn {
                        // On error the fallback is returned but saved only for a 404. For example,
                        // after a 500 the caller gets the fallback while the pref stays null, so a
                        // later call looks the code up again.
                        val fallback = if (application.appInfo.useDefaultActivationCode) {
                            application.appInfo.defaultActivationCode
                        } else {
                            ""
                        }
                        if (it is HttpException && it.code() == 404) {
                            prefs[StringKey.REGISTRATION_ACTIVATION_CODE] = fallback
                        }
                        fallback
                    }
            }
        }
    }

    fun publishParams(map: OfficerSession?) {
        requestSubject.onNext(buildRequestParams(map))
    }

    fun publishDefaultParams() {
        publishParams(null)
    }

    /**
     * Fire-and-forget. fetchRegistrationCode saves the result itself, and the error callback only
     * prints.
     */
    fun fetchRegistrationCodeIfMissing() {
        if (prefs[StringKey.REGISTRATION_ACTIVATION_CODE] != null) {
            return
        }
        fetchRegistrationCode()
            .observeOn(Schedulers.io())
            .subscribe(
                { },
                { it.printStackTrace() }
            )
    }

    companion object {
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, the age beyond which checkLoggedIn refreshes the session
         * on its own.
         */
        private const val THIRTY_MINUTES = 30 * 60 * 1000L
    }
}
