package app.util

import androidx.lifecycle.MutableLiveData

/** LiveData updates that callers make from any thread. */
object LiveDataUtils {

    /** Sets the value at once on the main thread, else posts it there. */
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) = liveData.set(value)

    fun <T> postValue(liveData: MutableLiveData<T>, value: T) = liveData.postValue(value)

    /** Sends the current value to the observers again (after it was changed in place). */
    fun <T> refresh(liveData: MutableLiveData<T>) {
        @Suppress("UNCHECKED_CAST")
        liveData.set(liveData.value as T)
    }
}
