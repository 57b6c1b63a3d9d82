package com.ralmetia.auth.utils

import app.analytics.LogUtils
import app.core.SessionStorage
import com.ralmetia.GlobalApplication

/**
 * The passcode policy: a signed-in user must enter the passcode when one is set or when the
 * company requires one (then a user without one must create it first), once per run of the app.
 */
class AuthUtils(
    private val application: GlobalApplication,
    private val authStore: AuthStore,
    private val sessionStorage: SessionStorage,
    private val logUtils: LogUtils
) {
    val passcodeLength: Int
        get() = application.appInfo.passcodeLength

    fun hasPasscode(): Boolean = authStore.hasPasscode()

    fun isCompanyRequired(): Boolean = sessionStorage.getBoolean("company_requires_authentication")

    /** Whether the passcode switch in the settings shows on. */
    fun isPasscodeEnabled(): Boolean = hasPasscode() || isCompanyRequired()

    @Volatile
    private var unlocked = false

    fun isPasscodeRequired(): Boolean = sessionStorage.isLoggedIn() && isPasscodeEnabled() && !unlocked

    /** The passcode was entered (or created): the app stays unlocked until the process ends. */
    fun markUnlocked() {
        unlocked = true
    }

    fun savePasscode(passcode: String) {
        authStore.savePasscode(passcode)
        logUtils.logEvent("PASSCODE_set")
    }

    fun verifyPasscode(passcode: String): Boolean = authStore.matches(passcode)

    fun clearPasscode() {
        authStore.clear()
        unlocked = false
        logUtils.logEvent("PASSCODE_cleared")
    }
}
