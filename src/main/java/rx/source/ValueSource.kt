package rx.source

import io.reactivex.Observable
import io.reactivex.Observer

abstract class ValueSource<T : Any> : Observable<T>() {

    /**
     * Called with the subscribing observer before the current value is emitted to it.
     */
    protected abstract fun prepareEmission(observer: Observer<in T>)

    /**
     * Provides the value that is emitted to an observer right after it subscribes.
     */
    protected abstract fun getValue(): T

    override fun subscribeActual(observer: Observer<in T>) {
        // Preparation runs before onNext, so the observer is set up before its first value
        // arrives.
        prepareEmission(observer)

        observer.onNext(getValue())
    }
}
