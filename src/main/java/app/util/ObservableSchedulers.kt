package app.util

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object ObservableSchedulers : SchedulerProvider() {

    //Subscribe on io thread and observe on main thread
    fun <T> ioToMainTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { ioToMainObservable(it) }
    }
    
    //Subscribe on main thread and observe on main thread
    fun <T> mainToMainTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { mainToMainObservable(it) }
    }

    private fun <T> ioToMainObservable(it: Observable<T>): Observable<T> {
        // Blocking source work runs on io, and emissions are delivered on the main thread.
        return it.subscribeOn(ioScheduler()).observeOn(mainThreadScheduler())
    }
    
    private fun <T> mainToMainObservable(it: Observable<T>): Observable<T> {
        // Subscription work also runs on the main thread, so the source must not block.
        return it.subscribeOn(mainThreadScheduler()).observeOn(mainThreadScheduler())
    }
}
