package app.util

import android.os.Looper
import app.network.ApiClient
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Observable
import timber.log.Timber

/** returns the device name with only ASCII characters (removes all emojis).  */
fun deviceName(): String = try {
    android.os.Build.MODEL
            .replace("""[^\x00-\x7F]""".toRegex(), "")
} catch (e: Throwable) {
    // Any failure yields an empty name.
    Timber.e(e)
    ""
}

/** Execute op lazily, without synchronization. */
fun <T> lazy(op: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE) { op() }

fun <T : Operation.Data> Mutation<T, T, Operation.Variables>.mutateAsSingle(
    client: ApolloClient
): Observable<Response<T>> = Rx2Apollo.from(client.mutate(this))

fun <T : Operation.Data> Mutation<T, T, Operation.Variables>.mutateAsSingleWithProvider(
    provider: ApiClient
): Observable<Response<T>> = mutateAsSingle(provider.apolloClient)

fun <T : Operation.Data> Query<T, T, Operation.Variables>.queryAsSingle(
    client: ApolloClient
): Observable<Response<T>> = Rx2Apollo.from(client.query(this))

fun <T : Operation.Data> Query<T, T, Operation.Variables>.queryAsSingleWithProvider(
    provider: ApiClient
): Observable<Response<T>> = queryAsSingle(provider.apolloClient)

/**
 * Negation of [isPresent]: returns true for null, false, zero and empty strings.
 */
fun isAbsent(o: Any?): Boolean = !isPresent(o)

/**
 * Returns false if the value is null, false, a zero number or an empty string, otherwise true.
 */
@Suppress("CascadeIf")
fun isPresent(o: Any?): Boolean =
    when {
        o is Boolean ->
            o == true

        // Values compare as doubles, so 0, 0L and -0.0 count as absent while NaN counts as
        // present.
        o is Number ->
            o.toDouble() != 0.0

        // A blank string such as " " counts as present.
        o is String ->
            o.isNotEmpty()

        else ->
            o != null
    }

fun isMainThread(): Boolean =
    Thread.currentThread() == Looper.getMainLooper().thread

/**
 * Uses equals(); with no candidates it returns false.
 */
fun <T, E : T> T.isAnyOf(vararg others: E): Boolean = others.any { this == it }

/**
 * Each call runs even if an earlier one threw an Exception. An Error propagates and skips the
 * remaining calls.
 */
fun runAllSafely(vararg calls: () -> Any) {
    calls.forEach {
        try {
            it()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** The helpers above, called as members of CoreUtils by part of the callers. */
object CoreUtils {
    fun <T> lazy(op: () -> T): Lazy<T> = app.util.lazy(op)
    fun isAbsent(o: Any?): Boolean = app.util.isAbsent(o)
    fun isPresent(o: Any?): Boolean = app.util.isPresent(o)
    fun <T, E : T> isAnyOf(value: T, vararg others: E): Boolean = value.isAnyOf(*others)

    fun <T : Operation.Data> mutateAsSingleWithProvider(
        mutation: Mutation<T, T, Operation.Variables>, provider: ApiClient
    ): Observable<Response<T>> = mutation.mutateAsSingleWithProvider(provider)

    fun <T : Operation.Data> queryAsSingleWithProvider(
        query: Query<T, T, Operation.Variables>, provider: ApiClient
    ): Observable<Response<T>> = query.queryAsSingleWithProvider(provider)
}
