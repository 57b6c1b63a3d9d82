package session

import app.core.SessionStorage
import app.network.ApiClient
import com.ralmetia.auth.utils.AuthState
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.core.data.StringKey
import prefs.Preferences

/**
 * Does the work of a sign-in or sign-out (AuthState passes them on once start() is called): on
 * sign-in the finished auth attempt is forgotten; on sign-out the backend forgets the device's
 * session, then the session, the passcode and the tokens go.
 */
class SessionChangeHandler(
    private val authState: AuthState,
    private val sessionStorage: SessionStorage,
    private val prefs: Preferences,
    private val apiClient: ApiClient,
    private val authUtils: AuthUtils
) : AuthState.Listener {

    /** Starts listening; calling it again changes nothing. */
    fun start() = authState.addListener(this)

    override fun onLogin() {
        prefs[StringKey.AUTH_GUID] = null
    }

    override fun onLogout() {
        apiClient.snService.logout(sessionStorage.read("push_token").orEmpty(), prefs.deviceId).blockingAwait()
        sessionStorage.clear()
        authUtils.clearPasscode()
        prefs[StringKey.AUTH_GUID] = null
        prefs[StringKey.TWO_FACTOR_AUTH_TOKEN] = null
    }
}
