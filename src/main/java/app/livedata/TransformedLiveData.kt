/*
 * Republishes each value of a source LiveData after running it through a suspend transformation,
 * and observes the source only while this LiveData has active observers.
 */
package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TransformedLiveData<Source, Output>(
    private val scope: CoroutineScope,
    private val source: LiveData<Source>,
    private val transformation: suspend (Source) -> Output
) : LiveData<Output>() {

    private var job: Job? = null

    private val observer = Observer<Source> { onSourceChanged(it) }

    override fun onActive() {
        source.observeForever(observer)
    }

    override fun onInactive() {
        job?.cancel()
        source.removeObserver(observer)
    }

    private fun onSourceChanged(value: Source) {
        // Cancelling the previous job means a slower transformation of an earlier value cannot
        // overwrite the result for a newer one.
        job?.cancel()
        job = scope.launch { this@TransformedLiveData.value = transformation(value) }
    }
}
