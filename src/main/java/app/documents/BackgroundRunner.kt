package app.documents

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs work off the main thread. runAsync delivers their result on the main
 * thread, for callers that touch views next; the others only move the work to the io threads.
 */
object BackgroundRunner {

    /** Runs the block on io; completes (or fails) on the main thread. */
    fun runAsync(block: () -> Unit): Completable =
        Completable.fromAction(block)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun completable(source: (CompletableEmitter) -> Unit): Completable =
        Completable.create(source).subscribeOn(Schedulers.io())

    fun <T> single(source: (SingleEmitter<T>) -> Unit): Single<T> =
        Single.create(source).subscribeOn(Schedulers.io())

    fun <T> maybe(source: (MaybeEmitter<T>) -> Unit): Maybe<T> =
        Maybe.create(source).subscribeOn(Schedulers.io())
}
