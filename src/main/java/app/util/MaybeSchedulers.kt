package app.util

import io.reactivex.MaybeTransformer

object MaybeSchedulers : SchedulerProvider() {

    //Subscribe on io thread and observe on main thread
    fun <T> ioToMainTransformer(): MaybeTransformer<T, T> {
        return MaybeTransformer { it.subscribeOn(ioScheduler()).observeOn(mainThreadScheduler()) }
    }

    //Subscribe on main thread and observe on main thread
    fun <T> mainToMainTransformer(): MaybeTransformer<T, T> {
        return MaybeTransformer { it.subscribeOn(mainThreadScheduler()).observeOn(mainThreadScheduler()) }
    }
}
