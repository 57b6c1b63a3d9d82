/*
 * Provides a transformer that subscribes a Completable on computationScheduler() and observes it
 * on mainThreadScheduler(), both from SchedulerProvider.
 */
package app.util

import io.reactivex.CompletableTransformer

object ComputationCompletableScheduler : SchedulerProvider() {

    fun transformer(): CompletableTransformer {
        return CompletableTransformer { upstream ->
            upstream.subscribeOn(computationScheduler())
                .observeOn(mainThreadScheduler())
        }
    }

}
