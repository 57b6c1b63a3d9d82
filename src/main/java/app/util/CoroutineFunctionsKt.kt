package app.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/** Function form of CoroutineScope.tryLaunch: launches [block] in [scope], errors to [onError]. */
fun tryLaunch(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, onError: (Exception) -> Unit): Job =
    scope.tryLaunch(context, block, onError)

/** Function form of CoroutineScope.tryAsync: [block]'s result, or [onError]'s when it throws. */
fun <T> tryAsync(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> T, onError: (Exception) -> T): Deferred<T> =
    scope.tryAsync(context, block, onError)
