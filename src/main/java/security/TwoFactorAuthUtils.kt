/*
 * Wraps four backend calls from apiClient.snService, each subscribed on the IO scheduler and
 * delivering its result on the Android main thread.
 */
package security

import app.network.ApiClient
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import twofactor.AuthMethods
import twofactor.TokenResponse

/** The two-factor steps against the backend: the methods offered, sending a code, trading it for a token, and checking the phone. */
class TwoFactorAuthUtils(private val apiClient: ApiClient) {

    fun getAuthMethods(): Maybe<AuthMethods> =
        apiClient.snService.requestTwoFactorAuthentication().onMain()

    /**
     * A Completable cannot use the Maybe-only onMain extension, so the same two schedulers are
     * applied inline.
     */
    fun sendAuthCode(method: String): Completable =
        apiClient.snService.sendVerificationCode(method)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getAuthToken(code: String): Maybe<TokenResponse> =
        apiClient.snService.authenticateTwoFactor(code).onMain()

    fun verifyPhone(phone: String): Maybe<Map<String, Any>> =
        apiClient.snService.verifyPhone(phone).onMain()

    /**
     * Applied to each returned stream, so the network call itself runs on an IO thread.
     */
    private fun <T : Any> Maybe<T>.onMain(): Maybe<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
