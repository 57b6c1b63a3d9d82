package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The values this LiveData takes while [owner] is at least started, as an Observable; disposing
 * it stops observing. Null values are skipped (an Observable carries none).
 */
fun <T> LiveData<T>.toObservable(owner: LifecycleOwner): Observable<T> = Observable.create<T> { emitter ->
    val observer = Observer<T> { value -> if (value != null) emitter.onNext(value) }
    observe(owner, observer)
    emitter.setCancellable { AndroidSchedulers.mainThread().scheduleDirect { removeObserver(observer) } }
}.subscribeOn(AndroidSchedulers.mainThread())
