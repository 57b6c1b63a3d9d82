/*
 * Builds the app's Retrofit services and Apollo GraphQL clients for one environment's base URL,
 * all on top of a single injected OkHttpClient. The two long variants use a copy of that client
 * with 240-second connect, write and read timeouts. Construction builds all four against
 * EnvironmentManager.DEFAULT_ENV. updateEnvironment replaces all four, so callers should read the
 * fields again rather than keep an old service.
 */
package app.network

import app.core.EnvironmentManager
import app.mapper.DateAdapter
import com.apollographql.apollo.ApolloClient
import converter.PrimaryConverterFactory
import environment.Environment
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import app.loan.model.FieldDataType
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import serialization.SecondaryConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Class which configures and creates all of the Retrofit API clients. It hangs on to the relevant
 * Retrofit implementations and new ones are made whenever the environment changes.
 */
open class ApiClient(
    client: OkHttpClient
) {

    /**
     * Declared before the other properties because Kotlin runs initializers in declaration order,
     * and the four builders below read this field during construction.
     */
    open val okHttpClient: OkHttpClient = client

    open var snService: SNService = createService(EnvironmentManager.DEFAULT_ENV)

    open var snLongService: SNLongService = createLongService(EnvironmentManager.DEFAULT_ENV)

    open var apolloClient: ApolloClient = createApolloClient(EnvironmentManager.DEFAULT_ENV)

    open var longApolloClient: ApolloClient = createLongApolloClient(EnvironmentManager.DEFAULT_ENV)

    /**
     * GraphQL goes to the base URL plus "/graphql". ISO8601DATETIME scalars are decoded by
     * DateAdapter.
     */
    private fun createApolloClient(env: Environment): ApolloClient =
        ApolloClient
            .builder()
            .serverUrl("${env.baseUrl}/graphql")
            .okHttpClient(okHttpClient)
            .addCustomTypeAdapter(FieldDataType.ISO8601DATETIME, DateAdapter())
            .build()

    /**
     * newBuilder copies the shared client's interceptors and shares its pool and dispatcher, so
     * only the three timeouts differ.
     */
    private fun createLongApolloClient(env: Environment): ApolloClient =
        ApolloClient
            .builder()
            .serverUrl("${env.baseUrl}/graphql")
            .okHttpClient(okHttpClient.newBuilder().connectTimeout(240, TimeUnit.SECONDS).writeTimeout(240, TimeUnit.SECONDS).readTimeout(240, TimeUnit.SECONDS).build())
            .addCustomTypeAdapter(FieldDataType.ISO8601DATETIME, DateAdapter())
            .build()

    /**
     * Registers only the primary converter, unlike createService. Calls are subscribed on the io
     * scheduler.
     */
    private fun createLongService(env: Environment): SNLongService =
            Retrofit
                    .Builder()
                    .baseUrl(env.baseUrl)
                    .addConverterFactory(PrimaryConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(okHttpClient.newBuilder().connectTimeout(240, TimeUnit.SECONDS).writeTimeout(240, TimeUnit.SECONDS).readTimeout(240, TimeUnit.SECONDS).build())
                    .build()
                    .create(SNLongService::class.java)

    /**
     * Retrofit asks converters in the order they were added, so the secondary one is only used for
     * types the primary one declines.
     */
    private fun createService(env: Environment): SNService =
        Retrofit
            .Builder()
            .baseUrl(env.baseUrl)
            .addConverterFactory(PrimaryConverterFactory())
            .addConverterFactory(SecondaryConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(okHttpClient)
            .build()
            .create(SNService::class.java)

    /**
     * Rebuilds the clients one after another, so a reader between two of these steps sees a mix of
     * old and new environments.
     */
    open fun updateEnvironment(env: Environment) {
        snService = createService(env)
        snLongService = createLongService(env)
        apolloClient = createApolloClient(env)
        longApolloClient = createLongApolloClient(env)
    }
}
