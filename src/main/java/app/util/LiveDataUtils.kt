package app.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Sets LiveData values from any thread: on the main thread at once, elsewhere posted to it.
 */
object LiveDataUtils {
    fun <T> setValue(live: MutableLiveData<T>, value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) live.value = value else live.postValue(value)
    }

    /** Sets the current value again so observers see changes made inside it. */
    fun <T> refresh(live: MutableLiveData<T>) {
        setValue(live, live.value)
    }
}
