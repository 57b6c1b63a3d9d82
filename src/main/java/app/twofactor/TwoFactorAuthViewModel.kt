/*
 * Drives a two-factor login flow: it loads the available auth methods at construction, sends a
 * code by the method chosen by index, verifies the entered code and then checks whether the
 * returned phone is verified. Results reach the view through LiveData for token validity and for
 * phone verification, and every subscription is registered with addDisposable. verifyCode must
 * succeed with authenticated set before checkPhoneVerified runs, since phone is a lateinit that is
 * assigned only there.
 */
package app.twofactor

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.loan.ActionOption
import app.loan.Assignment
import twofactor.AuthMethods
import security.TwoFactorAuthUtils
import prefs.Preferences
import app.util.LiveDataUtils
import app.util.NexusStrings

class TwoFactorAuthViewModel constructor(app: Application) : SNBaseViewModel(app) {
    lateinit var assignment: Assignment

    lateinit var actionOption: ActionOption

    @Inject
    lateinit var twoFactorAuthUtils: TwoFactorAuthUtils

    @Inject
    lateinit var prefs: Preferences

    // Injection has to happen before the auth methods are loaded below
    init {
        GlobalApplication.component.inject(this)
    }

    lateinit var phone: String
    private val mutableTokenValid = MutableLiveData<Boolean>()
    private val tokenValid: LiveData<Boolean> = mutableTokenValid

    /**
     * The fetch starts while the object is being constructed, so a sendAuthCode call made before
     * it completes finds no value.
     */
    private val authMethods: LiveData<AuthMethods> = loadAuthMethods()
    private var authenticated = false
    private var origin: Int = 0
    fun isAuthenticated(): Boolean = authenticated
    fun setAuthenticated(authenticated: Boolean) {
        this.authenticated = authenticated
    }

    fun getOrigin(): Int = origin
    fun setOrigin(origin: Int) {
        this.origin = origin
    }

    private val mutablePhoneVerified = MutableLiveData<Boolean>()
    val phoneVerified : LiveData<Boolean> = mutablePhoneVerified

    fun getTokenValid(): LiveData<Boolean> {
        return tokenValid
    }
    fun loadAuthMethods(): LiveData<AuthMethods>
    {
        return fetchAuthMethods()
    }

    private fun fetchAuthMethods(): MutableLiveData<AuthMethods> {
        val authMethods = MutableLiveData<AuthMethods>()
        addDisposable(
                twoFactorAuthUtils.getAuthMethods().subscribe({ LiveDataUtils.setValue(authMethods, it) }, { logUtils.logError(it) }))
        return authMethods
    }

    fun sendAuthCode(index: Int) {
        // If the methods have not loaded or methodAt yields null, an empty type string is sent.
        val authCodeMethod = authMethods.value?.methodAt(index)?.type ?: ""
        addDisposable(
                twoFactorAuthUtils.sendAuthCode(authCodeMethod)
                        .subscribe({}, { handleError(it)}))
    }

    fun verifyCode(code: String) {
        var token = ""
        addDisposable(twoFactorAuthUtils.getAuthToken(code).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null token leaves the empty string, which is still saved to preferences
                    // and reported as invalid.
                    it.token?.let{theToken -> token = theToken}
                    prefs.setString(PrefKey.TWO_FACTOR_AUTH_TOKEN, token)
                    setAuthenticated(it.authenticated)

                    // Phone is set only after successful authentication, and a null phone becomes
                    // empty.
                    if (isAuthenticated()) {
                        phone = it.phone.orEmpty()
                    }

                    mutableTokenValid.setValue(!token.isBlank())
                }, { handleError(it) }))
    }

    fun checkPhoneVerified() {
        // An invalid number skips the network call and reports unverified directly.
        val isValid = NexusStrings.isValidPhoneNumber(phone, getApplication())
        if (isValid) {
            addDisposable(
                    twoFactorAuthUtils.verifyPhone(phone)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ phoneVerifiedMap -> mutablePhoneVerified.setValue((phoneVerifiedMap["verified_phone"] as? Boolean ?: false)) }, { handleError(it) }))
        } else {
            mutablePhoneVerified.setValue(false)
        }
    }
}
