package network

import okhttp3.Interceptor

/**
 * Provides the HTTP interceptor and accepts the auth token
 */
interface HttpConfig {
    /**
     * The interceptor returned here is added to an OkHttp client.
     */
    fun getInterceptor(): Interceptor

    fun setAuthToken(authToken: String)
}
