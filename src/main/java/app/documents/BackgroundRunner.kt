package app.documents

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

/**
 * Rx sources whose work runs on the io scheduler: the block gets the emitter and signals the
 * result itself ([runAsync] completes when its block returns).
 */
object BackgroundRunner {

    fun <T : Any> single(block: (SingleEmitter<T>) -> Unit): Single<T> =
        Single.create<T> { block(it) }.subscribeOn(Schedulers.io())

    fun <T : Any> maybe(block: (MaybeEmitter<T>) -> Unit): Maybe<T> =
        Maybe.create<T> { block(it) }.subscribeOn(Schedulers.io())

    fun completable(block: (CompletableEmitter) -> Unit): Completable =
        Completable.create { block(it) }.subscribeOn(Schedulers.io())

    fun runAsync(action: () -> Unit): Completable =
        Completable.fromAction { action() }.subscribeOn(Schedulers.io())
}
