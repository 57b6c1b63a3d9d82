package app.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** LiveData updates that callers make from any thread. */
object LiveDataUtils {

    /** Sets the value at once on the main thread, else posts it there. */
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) = liveData.set(value)

    fun <T> postValue(liveData: MutableLiveData<T>, value: T) = liveData.postValue(value)

    /**
     * Sends the current value to the observers again (after it was changed in place). Off the main
     * thread it runs on the main thread after what was posted before, so a value just posted is the
     * one sent again.
     */
    fun <T> refresh(liveData: MutableLiveData<T>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = liveData.value
        } else {
            Handler(Looper.getMainLooper()).post { liveData.value = liveData.value }
        }
    }
}
