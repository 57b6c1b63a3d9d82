/*
 * Builds an OkHttpClient from two caller-supplied interceptors, with fixed 60-second connect,
 * write and read timeouts.
 */
package app.di

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import progress.ProgressInterceptor
import interceptor.SnInterceptor

/**
 * Network module for HTTP client configuration
 */
class NetworkModule {

    /**
     * Provides OkHttpClient with all required interceptors
     */
    fun provideOkHttpClient(
        authInterceptor: SnInterceptor,
        progressInterceptor: ProgressInterceptor
    ): OkHttpClient {
        // Application interceptors run in the order added. authInterceptor sees each request
        // before progressInterceptor, and progressInterceptor sees the response first on the way
        // back. Each call builds a new client.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .addInterceptor(progressInterceptor)
            .build()
    }
}
