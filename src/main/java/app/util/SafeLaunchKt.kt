package app.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Sets the value at once on the main thread, and posts it from any other thread. */
fun <T> MutableLiveData<T>.safeSetValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}

/**
 * Runs [safeBlock] in this scope on [dispatcher]; a failure (other than cancellation) goes to
 * [errorBlock] instead of the scope's handler.
 */
fun CoroutineScope.tryLaunchWithDefaults(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    safeBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: (Throwable) -> Unit
): Job = launch(dispatcher) {
    try {
        safeBlock()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        errorBlock(e)
    }
}
