package messages2

import app.core.SessionStorage
import app.device.PushToken
import app.network.ApiClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Registers the device's push token with the backend; the address the backend gives back (its
 * endpoint) is kept in the session as "push_token", which sign-in and sign-out send along.
 */
class PushTokenUtils(private val apiClient: ApiClient, private val sessionStorage: SessionStorage) {

    fun register(token: String): Single<PushToken> =
        apiClient.snService.registerToken(token)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { pushToken ->
                if (pushToken.valid) sessionStorage.putString("push_token", pushToken.arn)
            }
}
