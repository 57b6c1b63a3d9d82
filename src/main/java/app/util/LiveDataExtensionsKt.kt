package app.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets the value at once on the main thread, else posts it to the main thread. */
fun <T> MutableLiveData<T>.set(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}

/** Same as set: at once on the main thread, else posted to it. */
fun <T> MutableLiveData<T>.updateValue(value: T) = set(value)
