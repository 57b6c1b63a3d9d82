package app.util

import android.os.Looper
import app.network.ApiClient
import f5.l_2
import f5.m_2
import f5.o_2
import f5.p_2
import hk.a_2
import io.reactivex.t_2

/** returns the device name with only ASCII characters (removes all emojis).  */
fun deviceName(): String = try {
    r9.b_2.d()
            .replace("""[^\x00-\x7F]""".toRegex(), "")
} catch (e: Throwable) {
    // Any failure yields an empty name.
    a_2.a.b(e)
    ""
}

/** Execute op lazily, without synchronization. */
fun <T> lazy(op: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE) { op() }

fun <T : m_2.b_2> l_2<T, T, m_2.c_2>.mutateAsSingle(
    client: e5.b_2
): t_2<p_2<T>> = a6.b_2.c(client.b(this))

fun <T : m_2.b_2> l_2<T, T, m_2.c_2>.mutateAsSingleWithProvider(
    provider: ApiClient
): t_2<p_2<T>> = mutateAsSingle(provider.apolloClient)

fun <T : m_2.b_2> o_2<T, T, m_2.c_2>.queryAsSingle(
    client: e5.b_2
): t_2<p_2<T>> = a6.b_2.c(client.d(this))

fun <T : m_2.b_2> o_2<T, T, m_2.c_2>.queryAsSingleWithProvider(
    provider: ApiClient
): t_2<p_2<T>> = queryAsSingle(provider.apolloClient)

/**
 * Negation of [isPresent]: returns true for null, false, zero and empty strings.
 */
fun isNotEmpty(o: Any?): Boolean = !isPresent(o)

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
