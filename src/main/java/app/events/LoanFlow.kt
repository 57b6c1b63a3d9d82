package app.events

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData whose value can be updated from any thread: update() sets it at once on the
 * main thread and posts it from any other.
 */
open class LoanFlow<T> : MutableLiveData<T>() {
    fun update(value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
