/*
 * Base class for scheduler helper objects. It gives subclasses the Android main-thread scheduler
 * and the RxJava io and computation schedulers.
 */
package app.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class SchedulerProvider {

    protected fun mainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()

    protected fun ioScheduler(): Scheduler = Schedulers.io()
    
    protected fun computationScheduler(): Scheduler = Schedulers.computation()
}
