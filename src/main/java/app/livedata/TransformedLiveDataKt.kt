package app.livedata

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a [TransformedLiveData] that maps each value of this [LiveData]
 * with [transformation], run in [scope].
 */
fun <Source, Output> LiveData<Source>.asTransformedLiveData(
    scope: CoroutineScope,
    transformation: suspend (Source) -> Output
): TransformedLiveData<Source, Output> =
    TransformedLiveData(scope, this, transformation)
