/*
 * Turns Apollo's callback-based call into a suspend function. It enqueues the call, then resumes
 * with the response or throws the ApolloException. If the coroutine is cancelled first, the Apollo
 * call is cancelled too.
 */
package app.network2

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> ApolloCall<T>.awaitApolloResponse(): Response<T> {
    return suspendCancellableCoroutine { cont ->

        cont.invokeOnCancellation { cancel() }
        this.enqueue(object : ApolloCall.Callback<T>() {
            // Only the first callback resumes the continuation
            private val called = AtomicBoolean(false)

            override fun onResponse(response: Response<T>) {
                // Resuming a continuation twice throws, so a later onResponse or onFailure is
                // ignored once either has fired.
                if (!called.getAndSet(true)) {
                    cont.resume(response)
                }
            }

            override fun onFailure(e: ApolloException) {
                if (!called.getAndSet(true)) {
                    cont.resumeWithException(e)
                }
            }
        })
    }
}
