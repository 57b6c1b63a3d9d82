package app.util

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

object FlowableSchedulers : SchedulerProvider() {

    //Subscribe on main thread and observe on main thread
    fun <T> mainToMainTransformer(): FlowableTransformer<T, T> {
        return FlowableTransformer { mainToMainFlowable(it) }
    }

    private fun <T> mainToMainFlowable(it: Flowable<T>): Flowable<T> {
        // Subscription and delivery both use the main thread, so a blocking source would stall the
        // UI.
        return it.subscribeOn(mainThreadScheduler()).observeOn(mainThreadScheduler())
    }
}
