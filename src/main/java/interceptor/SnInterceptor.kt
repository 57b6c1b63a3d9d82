package interceptor

import app.core.SessionStorage
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs requests of the signed-in user: adds `Authorization: Token token=<session token>` while
 * the session holds a token and the request carries no Authorization header of its own (SSO
 * sign-in sends its own token).
 */
class SnInterceptor(private val sessionStorage: Provider<SessionStorage>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = sessionStorage.get().read("token")
        if (token.isNullOrEmpty() || request.header(HEADER) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER, "Token token=$token").build())
    }

    companion object {
        const val HEADER = "Authorization"
    }
}
