/*
 * Returns true on the main looper. Otherwise it sends the observer an IllegalStateException after
 * onSubscribe, as Rx requires, and returns false.
 */
package app.rx

import android.os.Looper
import io.reactivex.disposables.Disposables
import io.reactivex.Observer

fun checkMainThread(observer: Observer<*>): Boolean {
    val result = if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposables.empty())
        observer.onError(
            IllegalStateException(
                ("Expected to be called on the main thread but was " + Thread.currentThread().name)
            )
        )
        false
    } else true
    return result
}
