/*
 * Wraps the coroutine builders so that exceptions thrown by a block go to a handler from the
 * caller instead of propagating. tryAsync turns a failure into the handler's fallback value as the
 * Deferred result. tryLaunch sends failures to its handler but only logs cancellation.
 */
package app.util

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <T> CoroutineScope.tryAsync(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T, onError: (Exception) -> T, start: CoroutineStart = CoroutineStart.DEFAULT): Deferred<T> =
        async(context, start) {
            // Catching Exception here also catches cancellation, so onError runs on cancel too,
            // and its return value becomes the Deferred's result.
            try {
                block()
            } catch (e: Exception) {
                onError(e)
            }
        }

fun CoroutineScope.tryLaunch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit, onError: (Exception) -> Unit, start: CoroutineStart = CoroutineStart.DEFAULT): Job =
        launch(context, start) {
            try {
                block()
            } catch (e: Exception) {
                // kotlinx cancellation exceptions extend
                // java.util.concurrent.CancellationException, so a cancelled job is logged at
                // verbose level and never reaches onError.
                if(e !is CancellationException) {
                    onError(e)
                } else {
                    Log.v("ExampleApp", e.message ?: "CancellationException")
                }
            }
        }
