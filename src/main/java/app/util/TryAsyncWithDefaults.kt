package app.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** tryAsync on the given scope: the block's result, or onError's when the block throws. */
fun <T> tryAsyncWithDefaults(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> T, onError: (Exception) -> T): Deferred<T> =
    scope.tryAsync(context, block, onError)
